/*
 * Runs once after a layout pass of the sheet in the subtitle online search view. While its height
 * is still WRAP_CONTENT, the measured height is clamped between 240dp and 500dp, converted by
 * DensityUtils.dpToPx. A height already inside that range stays as wrap content.
 */
package floatingwindow;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util2.DensityUtils;
import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;

// 布局高度调整 - 动态调整对话框高度
public final class LayoutHeightAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SubtitleOnlineSearchSheetView view;

    public LayoutHeightAdjuster(SubtitleOnlineSearchSheetView view) {
        this.view = view;
    }

    public void onGlobalLayout() {
        // The listener removes itself first so that the layout triggered by setLayoutParams does
        // not call it again.
        this.view.sheetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.view.sheetView != null && this.view.getContext() != null) {
            int maxHeight2 = DensityUtils.dpToPx(500.0F); // 最大高度
            int minHeight2 = DensityUtils.dpToPx(240.0F); // 最小高度
            ViewGroup.LayoutParams layoutParams = this.view.sheetView.getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. After a clamp the height becomes fixed,
            // so a later pass would skip this block.
            if (layoutParams.height == -2) { // 如果高度设置为WRAP_CONTENT
                int currentHeight = this.view.sheetView.getHeight();
                // Example: with bounds of 1000px and 480px, a measured 1200 becomes 1000, 300
                // becomes 480, and 700 is left unchanged.
                if (currentHeight > maxHeight2) {
                    layoutParams.height = maxHeight2;
                    this.view.sheetView.setLayoutParams(layoutParams);
                } else if (currentHeight < minHeight2) {
                    layoutParams.height = minHeight2;
                    this.view.sheetView.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
