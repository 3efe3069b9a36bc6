/*
 * Finishes a clamped seek started by ClampedSeekBarListener: it clears the holder's userSeeking
 * flag whatever the outcome, then logs the target position at debug level on success or error
 * level on failure.
 */
package app.player.fullscreen;

public final class SeekResultListener implements SeekResultCallback2 {

    public final ClampedSeekBarListener host;
    public final long seekPosition;

    public SeekResultListener(ClampedSeekBarListener clampedSeekBarListener, long seekPosition) {
        this.host = clampedSeekBarListener;
        this.seekPosition = seekPosition;
    }

    @Override
    public final void onSeekResult(boolean success) {
        this.host.controller.userSeeking = false;
        long seekPosition = this.seekPosition;
        if (success) {
            SpeedMenuHolder.LOG.debug("Seek to: " + seekPosition + " success");
        } else {
            SpeedMenuHolder.LOG.error("Seek to: " + seekPosition + " failed", (Throwable) null);
        }
    }
}
