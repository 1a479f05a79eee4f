package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every player event of MusicPlayerIJK in one listener.
 */
public interface MediaPlayerListener extends IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnTimedTextListener {
}
