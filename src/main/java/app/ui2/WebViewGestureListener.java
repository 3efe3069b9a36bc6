/*
 * Listens for gestures on the browser's WebView. Each confirmed single tap is logged and its
 * elapsedRealtime is stored in the fragment's lastTapTime.
 */
package app.ui2;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public final class WebViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final BrowserFragment owner;

    public WebViewGestureListener(BrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
        BrowserFragment.LOG.info("WebView clicked!");
        BrowserFragment browserFragment = owner;
        browserFragment.lastTapTime = SystemClock.elapsedRealtime();
        // Returning false tells the GestureDetector's caller that the tap was not handled here.
        return false;
    }
}
