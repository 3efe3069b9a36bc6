package app.ui2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Never consumes a touch, so the event keeps passing to the view's own handling.
 */
public final class PassThroughTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
