/*
 * Seek bar listener for plain seeking with no loop limits. Drags update the time labels. Touch
 * start blocks parent views from intercepting and sets userSeeking. Release seeks the player to
 * the chosen second, and PlayerSeekCallback receives the outcome.
 */
package app.player.fullscreen;

import android.view.ViewParent;
import android.widget.SeekBar;

import app.cast.MediaItemFactory;
import app.logging.Logger2;
import videoplayer.VideoPlayerController;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SpeedMenuHolder controller;

    public SeekBarListener(SpeedMenuHolder speedMenuHolder) {
        this.controller = speedMenuHolder;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes with a positive duration update the labels; for example, progress 90
        // shows 90000 ms.
        if (fromUser && this.controller.totalDurationMs > 0) {
            Logger2 logger = MediaItemFactory.LOGGER;
            long position = progress * 1000L;
            this.controller.updateCurrentTimeText(position);
            this.controller.updateProgressAboveText(position, this.controller.totalDurationMs);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        ViewParent parent = seekBar.getParent();
        // Each ancestor is told not to intercept, so a scrolling parent cannot take over the drag.
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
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
        // Interception is allowed again on release, undoing the start of the touch.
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
                // userSeeking stays true until the seek callback reports.
                player.seekTo(targetMs, new PlayerSeekCallback(this, targetMs));
            } else {
                // Without a player no seek starts, so the flag is cleared here and does not stay
                // set with nothing pending.
                this.controller.userSeeking = false;
            }
        } else {
            this.controller.userSeeking = false;
        }
    }
}
