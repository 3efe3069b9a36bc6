package app.player.fullscreen;

import app.cast.MediaItemFactory;

/**
 * Result of the A-B loop's jump back to point A in the background-audio bar: only a successful
 * seek moves the time text and the seek bar to A; after a failed one they stay where they were.
 */
public final class AbLoopSeekCallback implements SeekResultCallback2 {
    public final SpeedMenuHolder holder;
    public final long pointA;

    public AbLoopSeekCallback(SpeedMenuHolder holder, long pointA) {
        this.holder = holder;
        this.pointA = pointA;
    }

    @Override
    public final void onSeekResult(boolean result) {
        if (!result) {
            return;
        }
        holder.currentPositionMs = pointA;
        holder.updateCurrentTimeText(pointA);
        if (holder.totalDurationMs > 0) {
            var seekBar = holder.getActiveSeekBar();
            if (seekBar != null) {
                var sec = MediaItemFactory.getClampedSeconds(pointA, holder.totalDurationMs);
                var max = seekBar.getMax();
                seekBar.setProgress(max > 0 ? Math.min(sec, max) : 0);
            }
        }
        holder.hideProgressAbove();
    }
}
