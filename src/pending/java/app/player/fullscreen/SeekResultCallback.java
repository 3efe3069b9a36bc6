/*
 * Receives the outcome of the seek that MediaSessionCallback.onSeekTo starts. It clears the
 * service's pending seek position, then logs the requested position as a success or a failure.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;

public final class SeekResultCallback implements SeekResultCallback2
{
    public final MediaSessionCallback owner;
    /**
     * The position requested in onSeekTo, used here only in the log messages.
     */
    public final long position;

    public SeekResultCallback( MediaSessionCallback owner, long position )
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onSeekResult( boolean success )
    {
        // Cleared to -1 on success and on failure alike. onSeekTo sets it before the seek starts.
        this.owner.service.pendingSeekPosition = -1L;
        long position = this.position;
        if ( success )
        {
            VideoBackgroundPlayService.logger.debug("Seek to: " + position + " success");
        }
        else
        {
            VideoBackgroundPlayService.logger.error("Seek to: " + position + " failed", null);
        }
    }
}
