/*
 * Ends a subtitle-offset repeat when the finger lifts or the gesture is cancelled: it removes the
 * pending repeat runnable, clears the repeat state and schedules the dialog's auto-hide.
 */
package player.dialog;

import android.view.MotionEvent;
import android.view.View;

import app.logging.Logger2;

public final class TouchReleaseListener implements View.OnTouchListener {

    public final SubtitleSyncDialog owner;

    public TouchReleaseListener(final SubtitleSyncDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Logger reference; the value is not used
        Logger2 log = SubtitleSyncDialog.log;
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (owner.repeatRunnable != null) {
                owner.handler.removeCallbacks(owner.repeatRunnable);
            }
            owner.isRepeating = false;
            owner.repeatDirection = 0;

            owner.scheduleAutoHide();
        }
        // Returning false leaves the event to the view, so its click and long-click handling still
        // run.
        return false;
    }

}
