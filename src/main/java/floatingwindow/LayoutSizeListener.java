/*
 * Fixes the height of a subtitle file browser sheet's panel once, after its first layout. A
 * wrap_content panel taller than 500dp or shorter than 240dp gets a fixed height at that bound.
 */
package floatingwindow;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util2.DensityUtils;

import com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView;

public final class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SubtitleFileBrowserSheetView view;
    public LayoutSizeListener(SubtitleFileBrowserSheetView view) {
        this.view = view;
    }
    @Override
    public final void onGlobalLayout() {
        SubtitleFileBrowserSheetView mView = view;
        // Removed first so the listener runs only once. Setting the layout params below starts
        // another layout pass, which would otherwise call it again.
        mView.panel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (mView.panel != null && mView.getContext() != null) {
            // Keep the panel height between 240dp and 500dp
            int maxHeight = DensityUtils.dpToPx(500);
            int minHeight = DensityUtils.dpToPx(240);
            ViewGroup.LayoutParams layoutParams = mView.panel.getLayoutParams();
            // Only adjust when the panel height is wrap_content
            if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Uses the laid-out height: 600dp becomes 500dp, 100dp becomes 240dp, and 300dp
                // stays wrap_content.
                int measuredHeight = mView.panel.getHeight();
                if (measuredHeight > maxHeight) {
                    layoutParams.height = maxHeight;
                    mView.panel.setLayoutParams(layoutParams);
                } else if (measuredHeight < minHeight) {
                    layoutParams.height = minHeight;
                    mView.panel.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
