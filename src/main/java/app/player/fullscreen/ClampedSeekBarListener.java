/*
 * Seek bar listener that keeps a user's drag inside the A-B loop when both loop points are set.
 * While dragging, onProgressChanged snaps the bar back to the nearest loop edge and refreshes the
 * time labels. onStartTrackingTouch sets userSeeking and stops parent views from taking the touch.
 * onStopTrackingTouch clamps the target again and asks the player to seek, and userSeeking is
 * cleared either there, when no seek can start, or later by SeekResultListener.
 */
package app.player.fullscreen;

import android.view.ViewParent;
import android.widget.SeekBar;

import app.cast.MediaItemFactory;
import app.logging.Logger2;
import videoplayer.VideoPlayerController;

public final class ClampedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SpeedMenuHolder controller;

    public ClampedSeekBarListener(SpeedMenuHolder speedMenuHolder) {
        this.controller = speedMenuHolder;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled; when the duration is zero or negative, no labels are
        // updated and no clamping happens.
        if (fromUser && this.controller.totalDurationMs > 0) {
            Logger2 logger = MediaItemFactory.LOGGER;
            // Bar progress counts whole seconds, so a progress of 75 becomes 75000 ms.
            long position = progress * 1000L;
            long loopStart = this.controller.loopStartMs;
            // A negative point means no loop, so clamping needs both points. Example: with a loop
            // of 10000 to 20000 ms, a drag to 5 s gives 5000, which is below 10000, so the bar is
            // reset and the labels show 10000.
            if (loopStart >= 0 && this.controller.loopEndMs >= 0) {
                if (position < loopStart) {
                    int actualSeekPosition = MediaItemFactory.getClampedSeconds(loopStart, this.controller.totalDurationMs);
                    seekBar.setProgress(actualSeekPosition);
                    position = loopStart;
                } else {
                    if (position > this.controller.loopEndMs) {
                        int actualSeekPosition = MediaItemFactory.getClampedSeconds(this.controller.loopEndMs, this.controller.totalDurationMs);
                        seekBar.setProgress(actualSeekPosition);
                        position = this.controller.loopEndMs;
                    }
                }
            }
            this.controller.updateCurrentTimeText(position);
            this.controller.updateProgressAboveText(position, this.controller.totalDurationMs);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        ViewParent parent = seekBar.getParent();
        // Every ancestor is told not to intercept, so no scrolling container takes over the drag
        // while the thumb is held.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
        // Stays true until the release either starts a seek, which SeekResultListener later
        // finishes, or clears it directly.
        this.controller.userSeeking = true;
        if (this.controller.totalDurationMs > 0) {
            int progress = seekBar.getProgress();
            Logger2 logger = MediaItemFactory.LOGGER;
            this.controller.updateProgressAboveText(progress * 1000L, this.controller.totalDurationMs);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ViewParent parent = seekBar.getParent();

        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
            parent = parent.getParent();
        }

        this.controller.hideProgressAbove();
        if (this.controller.totalDurationMs > 0) {
            int progress = seekBar.getProgress();
            Logger2 logger = MediaItemFactory.LOGGER;
            long targetMs = progress * 1000L;
            VideoPlayerController player = this.controller.getPlayer();
            if (player != null) {

                // The release target is clamped in milliseconds by the same rule, so letting go
                // outside the loop seeks to the nearest loop edge.
                if (this.controller.loopStartMs >= 0 && this.controller.loopEndMs >= 0) {
                    if (targetMs < this.controller.loopStartMs) {
                        targetMs = this.controller.loopStartMs;
                    } else if (targetMs > this.controller.loopEndMs) {
                        targetMs = this.controller.loopEndMs;
                    }
                }
                // userSeeking is left true here and cleared by SeekResultListener once the player
                // reports the result.
                player.seekTo(targetMs, new SeekResultListener(this, targetMs));
            } else {
                // No player means no seek will report back, so the flag is cleared here instead.
                this.controller.userSeeking = false;
            }
        } else {
            this.controller.userSeeking = false;
        }
    }
}
