/*
 * Wraps an IJK media player in a layout so a screen can play audio from a path. setVideoPath
 * builds and prepares a new player each time it is called, and the control methods pass through to
 * whichever player is current. Each control method checks for a null player first, so calls made
 * before the first load or after release do nothing, and the getters return 0 or false.
 */
package com.obbetia.ad.UI.View.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import unnamed.MediaPlayerListener;

/**
 * An audio player placed in a layout: setVideoPath loads a path and prepares it, the listener
 * gets every player event. It draws nothing.
 */
public class MusicPlayerIJK extends FrameLayout {

    private IMediaPlayer mediaPlayer;
    private MediaPlayerListener listener;
    private String path = "";

    public MusicPlayerIJK(Context context) {
        super(context);
    }

    public MusicPlayerIJK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    public String getPath() {
        return path;
    }

    /**
     * Replaces any player that is loaded with a new one preparing path; a start() made before it
     * is prepared takes effect once it is.
     */
    public void setVideoPath(String path) {
        // The path is stored before loading, so getPath reports it even when setting the source
        // fails.
        this.path = path;
        // The previous player is released and nulled before the new one is made, so at most one
        // player is held.
        release();
        mediaPlayer = new IjkMediaPlayer();
        // The listener is attached only here, so one set after this call reaches no player until
        // the next setVideoPath.
        if (listener != null) {
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setOnBufferingUpdateListener(listener);
            mediaPlayer.setOnSeekCompleteListener(listener);
            mediaPlayer.setOnVideoSizeChangedListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnInfoListener(listener);
            mediaPlayer.setOnTimedTextListener(listener);
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                // A failure to set the source or start preparing goes to the same onError the
                // player uses, with what 1 and extra 0.
                listener.onError(mediaPlayer, 1, 0);
            }
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field turns every later control call into a no-op until a new path is
            // loaded.
            mediaPlayer = null;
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

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }
}
