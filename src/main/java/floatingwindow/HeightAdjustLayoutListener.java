/*
 * One-shot layout listener that clamps the sheet container's height to between 240 dp and 500 dp
 * after a layout pass. It acts only while the container's height is wrap_content, and writes the
 * clamped pixel value into its layout params.
 */
package floatingwindow;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util2.DensityUtils;

public final class HeightAdjustLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WebSheet dialog;

    public HeightAdjustLayoutListener(WebSheet dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onGlobalLayout() {
        WebSheet dialog = this.dialog;
        // The listener unregisters itself before anything else, so the clamp runs once; otherwise
        // the relayout that setLayoutParams causes would call it again.
        dialog.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (dialog.container != null && dialog.getContext() != null) {
            int maxHeightPx = DensityUtils.dpToPx(500.0F);
            int minHeightPx = DensityUtils.dpToPx(240.0F);
            ViewGroup.LayoutParams params = dialog.container.getLayoutParams();
            // A fixed height, including one set here, is left alone. For example, a measured 700
            // dp becomes 500 dp, 100 dp becomes 240 dp, and 300 dp stays wrap_content.
            if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                int measuredHeight = dialog.container.getHeight();
                if (measuredHeight > maxHeightPx) {
                    params.height = maxHeightPx;
                    dialog.container.setLayoutParams(params);
                } else if (measuredHeight < minHeightPx) {
                    params.height = minHeightPx;
                    dialog.container.setLayoutParams(params);
                }
            }

        }
    }
}
