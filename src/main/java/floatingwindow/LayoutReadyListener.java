/*
 * One-shot global-layout listener: on the first layout pass it removes itself from the sheet
 * view's tree observer, then has the root view lay out the sheet.
 */
package floatingwindow;

import android.view.ViewTreeObserver;

import com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DelayedVisibilityView rootView;

    public LayoutReadyListener(DelayedVisibilityView rootView) {
        this.rootView = rootView;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing first keeps layoutSheet from running again on later layout passes, including
        // any that it triggers.
        this.rootView.sheetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.rootView.layoutSheet();
    }
}
