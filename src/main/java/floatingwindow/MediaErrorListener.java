package floatingwindow;

import android.media.MediaPlayer;


/**
 * 媒体错误监听器 - 处理播放错误和非法状态
 */
public final class MediaErrorListener implements android.media.MediaPlayer.OnErrorListener {

    /**
     * Compared by reference in onError to tell the current MediaPlayer from one left over after a
     * switch.
     */
    private final MediaPlayerVideoView player;
    
    /**
     * Creates a new MediaErrorListener with the specified parent player.
     *
     * @param player The parent MediaPlayerVideoView
     */
    public MediaErrorListener(MediaPlayerVideoView player) {
        this.player = player;
    }

    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // Ignore errors from an old MediaPlayer left over after switching playback
        if (mp != player.mediaPlayer) {
            MediaPlayerVideoView.LOG.debug("OnErrorListener: Error from old MediaPlayer (switching playback), ignored");
            return true;
        }

        try {
            // Used only as a probe: this call throws IllegalStateException when the player is in
            // an illegal state, which sends control to the first branch.
            mp.getCurrentPosition();
        } catch (IllegalStateException error) {
            MediaPlayerVideoView.LOG.error("OnErrorListener: MediaPlayer in illegal state but OnErrorListener triggered, what=" + what + ", extra=" + extra, error);

            if (player.listener != null) {
                player.listener.onError(1);
            }

            // Return true indicating we handled the error.
            return true;
        }

        // Both paths report error code 1 to the listener and return true, so the platform does not
        // also call OnCompletionListener.
        MediaPlayerVideoView.LOG.error("OnErrorListener: what=" + what + ", extra=" + extra, null);
        if (player.listener != null) {
            player.listener.onError(1);
        }

        return true;
    }
}
