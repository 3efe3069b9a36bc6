/*
 * Handles the outcome of a seek started from the seek bar: it ends the controller's user-seeking
 * state, then logs whether the seek to the stored position succeeded.
 */
package app.player.fullscreen;

public final class PlayerSeekCallback implements SeekResultCallback2
{
    public final SeekBarListener owner;
    public final long position;

    public PlayerSeekCallback( SeekBarListener owner, long position )
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onSeekResult( boolean success )
    {
        // Cleared before the success check, so a failed seek also ends the seeking state.
        this.owner.controller.userSeeking = false;
        long position = this.position;
        if ( success )
        {
            SpeedMenuHolder.LOG.debug("Seek to: " + position + " success");
        }
        else
        {
            SpeedMenuHolder.LOG.error("Seek to: " + position + " failed", null);
        }
    }
}
