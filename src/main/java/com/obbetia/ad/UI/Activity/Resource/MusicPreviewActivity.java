/*
 * Plays one audio material passed as the "data" extra through an IJK-based player view and shows
 * its name, elapsed time, duration and a percent seek bar. initViews loads the native libraries
 * and wires the buttons, the seek bar and the player listener. onCreate hands the player its path
 * only after that, because the player field is assigned inside initViews. Once the source is
 * prepared, playback starts by itself and progressHandler begins a one-second refresh loop that
 * reschedules only while playing, so play, seek, prepare and resume each restart it. onPause and
 * onResume pause and resume around the screen leaving, and onDestroy releases the player.
 */
package com.obbetia.ad.UI.Activity.Resource;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.BaseActivity;
import com.obbetia.ad.UI.View.VideoPlayer.MusicPlayerIJK;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

import unnamed.CommonUtils;
import unnamed.MediaPlayerListener;

public class MusicPreviewActivity extends BaseActivity {

    private static final String logTag = "MusicPreviewActivity";

    private MusicPlayerIJK player;              // 播放器
    private ImageButton backButton;             // 返回
    private ImageButton playButton;             // 播放
    private TextView currentTimeText;           // 当前播放时间
    private TextView durationText;              // 音乐总时长
    private TextView nameText;                  // 音乐名称
    private SeekBar progressBar;                // 播放进度条
    private AdMaterial material;                // 播放的音乐
    private boolean playingBeforePause;         // 离开界面时是否正在播放

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_preview);
        material = getIntent().getExtras().getParcelable("data");
        initViews();
        player.setVideoPath(CommonUtils.encodeNonAscii(material.getPath()));
    }

    private void initViews() {
        try {
            // The native IJK libraries are loaded once per process; an exception here finishes the
            // activity.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Exception e) {
            finish();
        }

        backButton = (ImageButton) findViewById(R.id.music_pre_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playButton = (ImageButton) findViewById(R.id.music_pre_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setImageResource(R.mipmap.home_icon_play);
                } else {
                    player.start();
                    playButton.setImageResource(R.mipmap.home_icon_stop);
                    // The refresh loop ends whenever playback stops, so starting playback must
                    // restart it; the first tick comes a second later.
                    progressHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
        currentTimeText = (TextView) findViewById(R.id.music_pre_current);
        durationText = (TextView) findViewById(R.id.music_pre_duration);
        progressBar = (SeekBar) findViewById(R.id.music_pre_progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar runs as a percentage, so the target is duration × progress / 100; with a
                // 200000 duration and the thumb at 25, the player seeks to 50000. An immediate
                // tick then updates the labels and bar.
                player.seekTo(player.getDuration() * seekBar.getProgress() / 100);
                progressHandler.sendEmptyMessage(0);
            }
        });

        nameText = (TextView) findViewById(R.id.music_pre_name);
        nameText.setText(material.getName());
        player = (MusicPlayerIJK) findViewById(R.id.music_pre_wrap);
        player.setListener(new MediaPlayerListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // The buffering percent goes to the secondary track on the same 0–100 scale the
                // primary progress uses.
                progressBar.setSecondaryProgress(percent);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                playButton.setImageResource(R.mipmap.home_icon_play);
                Log.e(logTag, "onCompletion");
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e(logTag, "onError");
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                Log.e(logTag, "onInfo");
                return false;
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                Log.e(logTag, "onInfo");
                // Playback starts as soon as the source is prepared, with no tap needed, and the
                // refresh loop begins a second later.
                mp.start();
                playButton.setImageResource(R.mipmap.home_icon_stop);
                progressHandler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                Log.e(logTag, "onSeekComplete");
            }

            @Override
            public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
                Log.e(logTag, "onTimedText");
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                Log.e(logTag, "onVideoSizeChanged");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records whether audio was playing so onResume only restarts what this pause stopped.
        playingBeforePause = player.isPlaying();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only what onPause stopped plays on; the progress loop starts again with it.
        if (playingBeforePause) {
            player.start();
            progressHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            progressHandler = null;
            player.release();
            IjkMediaPlayer.native_profileEnd();
        }
    }

    /**
     * Created as a field initialiser, so the handler exists before onCreate runs and every click
     * or player callback can post to it.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                long current = player.getCurrentPosition();
                long duration = player.getDuration();
                // A zero duration is replaced by 1 so the percent division cannot divide by zero;
                // otherwise current 30000 of duration 120000 gives progress 25.
                if (duration == 0)
                    duration = 1;
                Log.e(logTag, "current=" + current + "duration=" + duration);
                currentTimeText.setText(CommonUtils.formatDuration(current));
                durationText.setText(CommonUtils.formatDuration(duration));
                progressBar.setProgress((int) (current * 100 / duration));
                // Reschedules only while playing; after a pause or completion the loop ends until
                // something posts message 0 again.
                if (player.isPlaying())
                    progressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

}
