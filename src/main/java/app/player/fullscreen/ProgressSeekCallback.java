/*
 * Applies a finished seek to the speed menu holder's progress UI. On success it records the
 * position, updates the time text, moves the active seek bar and calls hideProgressAbove; a failed
 * seek changes nothing.
 */
package app.player.fullscreen;

import android.widget.ProgressBar;

public final class ProgressSeekCallback implements SeekResultCallback2
{
    public final SpeedMenuHolder owner;
    public final long position;

    public ProgressSeekCallback( SpeedMenuHolder owner, long position )
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onSeekResult( boolean success )
    {
        ProgressBar progressBar;
        if ( success )
        {
            SpeedMenuHolder holder = this.owner;
            long position = this.position;
            holder.currentPositionMs = position;
            holder.updateCurrentTimeText( position );
            // With no known duration (zero or less) the bar is left as it is, but the time text
            // and the hide call still run.
            if ( holder.totalDurationMs > 0 )
            {
                progressBar = holder.getActiveSeekBar();
                if ( progressBar != null )
                {
                    int progress = app.cast.MediaItemFactory.getClampedSeconds( position, holder.totalDurationMs );
                    int max = progressBar.getMax();
                    // Progress is capped at the bar's max, so progress 130 on a bar with max 120
                    // shows 120; a bar whose max is 0 or less is set to 0.
                    progressBar.setProgress( max > 0 ? Math.min( progress, max ) : 0);
                }
            }
            holder.hideProgressAbove();
        }
    }
}
