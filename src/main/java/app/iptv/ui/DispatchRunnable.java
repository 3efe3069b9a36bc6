/*
 * Runnable that performs one of two deferred layout jobs, picked by kind. Kind 0 requests a fresh
 * window-insets pass on a View. Any other kind calls DetectCastDevicesFragment.adjustLayoutHeights
 * on a fragment target.
 */
package app.iptv.ui;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import app.logging.Logger2;

import videoplayer.ui.DetectCastDevicesFragment;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        // target is typed Object, so it must match kind; a mismatch throws ClassCastException when
        // run executes, not at construction.
        switch (this.kind) {
            case 0:
                final View view = (View) target;
                Logger2 logger = ThVideoViewActivity.LOG5;
                // After the first layout pass the container asks for the window insets again.
                ViewCompat.requestApplyInsets(view);
                return;
            default:
                /**
                 * @see DetectCastDevicesFragment adjustLayoutHeights
                 */
                DetectCastDevicesFragment.adjustLayoutHeights((DetectCastDevicesFragment) target);
        }
    }


}
