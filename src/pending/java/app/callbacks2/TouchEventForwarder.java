/*
 * Touch listener that delegates to Ec.a and returns its boolean, which tells the view whether the
 * event was consumed.
 */
package app.callbacks2;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.Ec;

public final class TouchEventForwarder implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return Ec.a(view, motionEvent);
    }
}
