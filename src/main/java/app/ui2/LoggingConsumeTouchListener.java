/*
 * Touch listener that returns true for every event, consuming all touches.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;

public final class LoggingConsumeTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
