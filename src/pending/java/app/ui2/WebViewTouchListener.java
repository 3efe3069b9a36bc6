/*
 * Records where and when each touch on the browser's web view starts, then passes every event to
 * the fragment's gesture detector. The detector's result decides whether the event is consumed.
 */
package app.ui2;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.logging.Logger2;

public final class WebViewTouchListener implements View.OnTouchListener {
    public final BrowserFragment webPage;

    public WebViewTouchListener(BrowserFragment fragment) {
        this.webPage = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Logger2 logger = BrowserFragment.LOG;
        int action = event.getActionMasked();
        BrowserFragment self = this.webPage;
        // 0 is ACTION_DOWN. elapsedRealtime is used because wall-clock adjustments do not change
        // it, and touchMoved is reset for the new gesture.
        if (action == 0) {
            self.lastTouchX = event.getX();
            self.lastTouchY = event.getY();
            self.lastTouchTime = SystemClock.elapsedRealtime();
            self.touchMoved = false;
        }
        return self.gestureHolder.detector.onTouchEvent(event);
    }
}
