/*
 * Plays one video material from the "data" extra in a full-screen VideoPlayerView, with a title
 * bar and a control bar holding play/pause, elapsed time, total length and a percent seek bar. The
 * player and several views live in static fields so the static ProgressHandler can update them.
 * That handler ticks once a second while playing and also runs the delayed task that hides the
 * bars three seconds after play/pause is pressed. lastPosition keeps the shown time from moving
 * backwards between ticks and is reset to -1 after seeks and on completion. Lifecycle callbacks
 * are forwarded to the player, and onDestroy clears the handler queue and the static fields.
 */
package com.obbetia.ad.UI.Activity.Resource;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import unnamed.Logger;
import unnamed.VideoPlayerView;
import unnamed.ToastUtils;

public class VideoPreviewActivity extends BaseActivity {

    private static final String logTag = "VideoPreviewActivity";

    private static VideoPlayerView player;           // 播发器
    private RelativeLayout container;       // 播放器容器
    private RelativeLayout titleBar;        // 顶部导航
    private ImageButton backButton;         // 返回
    private TextView nameText;              // 播放视频名称
    private ProgressBar loadingBar;         // 加载中布局
    private LinearLayout controller;        // 控制条
    private static SeekBar progressBar;     // 进度条
    private ImageButton operateButton;      // 播放暂停按钮
    private static TextView presentText;    // 当前播放进度
    private static TextView longText;       // 视频长度

    /**
     * The highest position shown so far; -1 means any position is accepted on the next tick.
     */
    private static long lastPosition = -1;

    private boolean loading = false;
    /**
     * True while an auto-hide is pending; toggleControls will not hide the bars during that time.
     */
    private boolean controlsHidden = false;
    private static ProgressHandler progressHandler;
    private AdMaterial material;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        material = getIntent().getExtras().getParcelable("data");
        initViews();
        progressHandler = new ProgressHandler(this);
    }

    private void initViews() {

        container = (RelativeLayout) findViewById(R.id.video_pre_container);
        titleBar = (RelativeLayout) findViewById(R.id.video_pre_title);
        backButton = (ImageButton) findViewById(R.id.video_pre_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameText = (TextView) findViewById(R.id.video_pre_name);
        nameText.setText(material.getName());

        loadingBar = (ProgressBar) findViewById(R.id.video_pre_loading);
        controller = (LinearLayout) findViewById(R.id.video_pre_controller);

        progressBar = (SeekBar) findViewById(R.id.video_pre_progress);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the same percentage of the duration, e.g. 40 of a 300000 duration goes
                // to 120000. It then resets lastPosition so an earlier position after a backward
                // seek still updates the display, and ticks at once.
                player.seekTo(player.getDuration() * seekBar.getProgress() / 100);
                lastPosition = -1;
                progressHandler.sendEmptyMessage(0);
            }
        });

        presentText = (TextView) findViewById(R.id.video_pre_present);
        longText = (TextView) findViewById(R.id.video_pre_long);
        operateButton = (ImageButton) findViewById(R.id.video_pre_operate);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                    operateButton.setImageResource(R.mipmap.home_icon_play);
                } else {
                    // While the player reports loading, a tap does not start playback; the hide
                    // timer is armed either way.
                    if (!loading) {
                        player.start();
                        progressHandler.sendEmptyMessage(0);
                        operateButton.setImageResource(R.mipmap.home_icon_stop);

                    }
                }
                scheduleHideControls();
            }
        });

        player = new VideoPlayerView(this);
        player.setFullScreenOnly(true);

        player.setScaleType("fillParent");

        player.setShowNavigation(true);

        player.setOnPlayerListener(new VideoPlayerView.OnPlayerListener() {
            @Override
            public void onComplete() {
                Log.e(logTag, "onComplete");
                operateButton.setImageResource(R.mipmap.home_icon_play);
                // On completion the bar is filled and the elapsed text is set to the total;
                // lastPosition is reset so a replay from the start is accepted.
                progressBar.setProgress(100);
                long total = player.getDuration();
                presentText.setText(player.formatDuration(total));
                lastPosition = -1;
            }

            @Override
            public void onError() {
                Log.e(logTag, "onError");
                ToastUtils.showShortToast("播放视频出错");
                finish();
            }

            @Override
            public void onLoading() {
                Log.e(logTag, "onLoading");
                loadingBar.setVisibility(View.VISIBLE);
                // loading blocks the play button until onPlay clears it.
                loading = true;
            }

            @Override
            public void onPlay() {
                Log.e(logTag, "onPlay");
                loading = false;
                loadingBar.setVisibility(View.GONE);
                operateButton.setImageResource(R.mipmap.home_icon_stop);
                // Each onPlay restarts the progress loop, which ends whenever the player stops.
                progressHandler.sendEmptyMessage(0);
            }

            @Override
            public void onDownloading(int i) {
                Log.e(logTag, "onDownloading=" + i);
            }

            @Override
            public void onPrepared() {
                Log.e(logTag, "onPrepared");
                // Playback starts as soon as the source is prepared, and the total length label is
                // set once here.
                player.start();
                long total = player.getDuration();
                longText.setText(player.formatDuration(total));
            }
        });
        player.play(material.getPath());
    }

    private void scheduleHideControls() {
        // The flag is set at once and cleared by the posted task. Each call posts a new task, so
        // repeated taps queue several hides, each running 3000 ms after its own tap.
        controlsHidden = true;
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlsHidden = false;
                titleBar.setVisibility(View.GONE);
                controller.setVisibility(View.GONE);
            }
        }, 3000l);
    }

    private void hideControls() {
        // Clears the pending-hide flag as the delayed task does, but a task already posted will
        // still run.
        controlsHidden = false;
        titleBar.setVisibility(View.GONE);
        controller.setVisibility(View.GONE);
    }

    private void showControls() {
        titleBar.setVisibility(View.VISIBLE);
        controller.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The player's gesture detector gets each touch first; only events it does not consume
        // reach the default handling.
        if (player.gestureDetector.onTouchEvent(event))
            return true;
        return super.onTouchEvent(event);
    }

    public void toggleControls() {
        // Hides only when the bars are visible and no auto-hide is pending. Shows only when the
        // title bar is GONE, so an INVISIBLE bar is left as is.
        if (titleBar.getVisibility() == View.VISIBLE && !controlsHidden) {
            hideControls();
        } else if (titleBar.getVisibility() == View.GONE) {
            showControls();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the native IJK profile whenever the screen stops.
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.onDestroy();
        // Drops pending progress ticks and hide tasks so none of them run against the static
        // fields cleared below.
        progressHandler.removeCallbacksAndMessages(null);
        player = null;
        progressBar = null;
        presentText = null;
        longText = null;
        lastPosition = -1;
    }

    static class ProgressHandler extends Handler {
        /**
         * Holds the activity weakly; handleMessage works through the static fields.
         */
        WeakReference<VideoPreviewActivity> activityRef;

        ProgressHandler(VideoPreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                // Ticks only while playing; once playback stops, the loop is not rescheduled.
                if (player.isPlaying()) {
                    Logger.logError(logTag, "in handler");
                    long current = player.getCurrentPosition();
                    Logger.logError(logTag, "current = " + current + "lastCurrent =" + lastPosition);
                    // A position below lastPosition is neither shown nor rescheduled. For example,
                    // lastPosition 5000 and current 4800 ends the loop here until a seek, a play
                    // tap or onPlay sends message 0 again.
                    if (current >= lastPosition) {
                        Logger.logError(logTag, "in send");
                        lastPosition = current;
                        long total = player.getDuration();
                        // Percent of the duration: 45000 of 180000 gives 25.
                        int progress = (int) (current * 100 / total);
                        Log.e(logTag, "duration=" + total + "progress=" + progress);
                        presentText.setText(player.formatPosition(current));
                        progressBar.setProgress(progress);
                        // The player's buffered percentage goes to the secondary track.
                        progressBar.setSecondaryProgress(player.getBufferPercentage());
                        progressHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
        }
    }

}
