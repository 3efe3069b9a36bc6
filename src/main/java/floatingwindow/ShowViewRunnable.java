/*
 * Shows the mask view of a DelayedVisibilityView when run, and does nothing if that mask view is
 * null.
 */
package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView;

public final class ShowViewRunnable implements Runnable {
    public final DelayedVisibilityView view;
    public ShowViewRunnable(DelayedVisibilityView view) {
        this.view = view;
    }
    @Override
    public final void run() {
        // The mask view is read at run time, so one set after construction is still shown.
        View mView = view.maskView;
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }
}
