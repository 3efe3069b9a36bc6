/*
 * Plays the playlist item at the stored index through the background audio manager, first making
 * sure background play and its service are ready; with no controller it does nothing.
 */
package app.player.fullscreen;

public final class DelayedSeekRunnable implements Runnable
{
    public final PlayerCallbacks owner;
    public final int index;

    public DelayedSeekRunnable( PlayerCallbacks owner, int index )
    {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run()
    {
        BackgroundAudioPlayManager manager = this.owner.owner.playerHolder;
        if ( manager.controller != null )
        {
            manager.ensureBackgroundPlayAndServiceBeforePlay();
            manager.controller.playAt( this.index );
        }
    }
}
