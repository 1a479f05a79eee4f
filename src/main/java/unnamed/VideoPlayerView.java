/*
 * The view is created once per activity and stays on the screen. play() tears down any earlier
 * player, builds a new IjkMediaPlayer, wires its events to the listener and prepares it without
 * blocking. Playback begins only when start() is called, usually after onPrepared. The surface
 * callbacks attach the display to the player and detach it as the surface comes and goes. onPause,
 * onResume and onDestroy are meant to be forwarded from the activity's lifecycle, and video size
 * changes feed onMeasure.
 */
package unnamed;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obbetia.ad.R;
import com.obbetia.ad.UI.Activity.Resource.VideoPreviewActivity;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The video surface of the preview screen. It puts itself at the back of the activity's
 * video_pre_container, plays a path with IjkMediaPlayer and reports the player's states to
 * OnPlayerListener. A single tap toggles the preview's controls.
 */
public class VideoPlayerView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * This view never passes touches to the detector itself; taps reach it only if other code
     * forwards MotionEvents to it.
     */
    public GestureDetector gestureDetector;

    private Activity activity;
    private IMediaPlayer mediaPlayer;
    private OnPlayerListener listener;
    /**
     * The default "fitParent" is not "fillParent", so the aspect ratio is kept by default.
     */
    private String scaleType = "fitParent";
    /**
     * True from play() until the first start(), which is the only start() that reports onPlay.
     */
    private boolean loading;
    private boolean playingBeforePause;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;

    public VideoPlayerView(final Activity activity) {
        super(activity);
        this.activity = activity;
        getHolder().addCallback(this);
        // The activity's layout must already contain video_pre_container, or addView fails on
        // null; its RelativeLayout params centre the view when onMeasure shrinks it.
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.video_pre_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(this, 0, params);
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // On other activities the tap is not consumed.
                if (activity instanceof VideoPreviewActivity) {
                    ((VideoPreviewActivity) activity).toggleControls();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPlayerListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        if (fullScreenOnly) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * "fillParent" stretches the video over the container; any other value keeps its aspect ratio.
     */
    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public void setShowNavigation(boolean show) {
        View decor = activity.getWindow().getDecorView();
        // setSystemUiVisibility replaces all flags, so this also clears any others set earlier on
        // the decor view.
        decor.setSystemUiVisibility(show ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void play(String path) {
        // Releasing first keeps at most one player, and its listeners go with it.
        release();
        loading = true;
        bufferPercentage = 0;
        if (listener != null) {
            listener.onLoading();
        }
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError();
                }
                // Returning true marks the error as handled.
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Stored before the listener runs, so getBufferPercentage() already gives the new
                // value inside onDownloading.
                bufferPercentage = percent;
                if (listener != null) {
                    listener.onDownloading(percent);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                videoWidth = width;
                videoHeight = height;
                // Makes onMeasure run again with the new video size.
                requestLayout();
            }
        });
        // If the surface does not exist yet, surfaceCreated attaches it later.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(getHolder());
        }
        try {
            mediaPlayer.setDataSource(path);
            // Preparation is asynchronous and never starts playback; start() must be called
            // afterwards, for example from onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * The first start after play() ends the loading state and reports onPlay.
     */
    public void start() {
        // Ignored before play() and after release.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        if (loading) {
            loading = false;
            if (listener != null) {
                listener.onPlay();
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour up; 75000 ms gives "01:15".
     */
    public String formatDuration(long msec) {
        // 3,725,000 ms is 3725 s: 1 hour, 2 minutes and 5 seconds, giving "1:02:05".
        long seconds = msec / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public String formatPosition(long msec) {
        return formatDuration(msec);
    }

    /**
     * Playback paused by onPause goes on at onResume.
     */
    public void onResume() {
        if (playingBeforePause) {
            playingBeforePause = false;
            start();
        }
    }

    public void onPause() {
        // The state is read before pausing, so onResume restarts only what was playing.
        playingBeforePause = isPlaying();
        pause();
    }

    public void onDestroy() {
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field turns every later control call into a no-op until the next play().
            mediaPlayer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only in a non-fill mode and once a positive video size is known; before that the
        // view keeps the parent's size.
        if (!"fillParent".equals(scaleType) && videoWidth > 0 && videoHeight > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Compares the aspect ratios by cross-multiplying. For a 1080x1920 view and a
            // 1920x1080 video, 1080*1080 is less than 1920*1920, so the height becomes
            // 1080*1080/1920, which is 607.
            if (width * videoHeight > height * videoWidth) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Attaches a player that play() created before the surface existed.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaches the destroyed surface so the player no longer draws to it.
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Typical order: onLoading from play(), onPrepared, onPlay at the first start(), onDownloading
     * as buffering advances, then onComplete; onError can come at any point.
     */
    public interface OnPlayerListener {
        void onComplete();

        void onError();

        void onLoading();

        void onPlay();

        void onDownloading(int percent);

        void onPrepared();
    }
}
