/*
 * Stops the landing page's auto-scroll while a finger is down and schedules it again after
 * release, by driving the activity's handler and manualSwipe flag.
 */
package app.ui.listeners;

import android.view.MotionEvent;
import android.view.View;

import app.logging.Logger2;
import com.selsarel.main.ui.activity.LandingActivity;

public final class LandingAutoScrollTouchListener implements View.OnTouchListener
{
    public final LandingActivity activity;

    public LandingAutoScrollTouchListener(LandingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        Logger2 log = LandingActivity.LOG;
        int action = event.getAction();

        // Action 0 is ACTION_DOWN: manualSwipe is set and any pending autoScrollRunnable is
        // removed from the activity's handler.
        if(action == 0)
        {
            activity.manualSwipe = true;
            activity.handler.removeCallbacks(activity.autoScrollRunnable);
            log.debug("cancel mAutoScrollRunnable");
        }
        else if(action == 1 || action == 3)
        {
            // Reached for ACTION_UP (1) and ACTION_CANCEL (3). Auto-scroll restarts 4000 ms later,
            // so a cancelled gesture resumes it just like a release does.
            activity.scheduleAutoScroll(4000L);
            log.debug("postDelayed mAutoScrollRunnable, 4000");
        }

        // Returning false leaves the event unconsumed, so the view still gets the touch and the
        // swipe itself works.
        return false;
    }
}
