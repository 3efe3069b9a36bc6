/*
 * One-shot global layout listener that bounds a wrap-content sheet's height to between 240 and 500
 * dp once the sheet has been measured.
 */
package floatingwindow;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.util2.DensityUtils;
import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

/**
 * Clamps measured sheet height to the min/max bounds once layout is
 * available.
 */
public final class SheetHeightClamper implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SubtitleStyleSheetView sheet;

    public SheetHeightClamper(SubtitleStyleSheetView sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it runs only once; setting a fixed height below requests another layout
        // pass.
        sheet.sheetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        if (sheet.sheetView == null || sheet.getContext() == null) {
            return;
        }

        int maxHeight = DensityUtils.dpToPx(500.0F);
        int minHeight = DensityUtils.dpToPx(240.0F);
        ViewGroup.LayoutParams params = sheet.sheetView.getLayoutParams();
        int measuredHeight = sheet.sheetView.getHeight();

        // Only a wrap-content height is clamped; a height already fixed, or one inside the range,
        // is left alone. For example, a measured height above the 500 dp limit becomes exactly
        // that limit.
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (measuredHeight > maxHeight) {
                params.height = maxHeight;
                sheet.sheetView.setLayoutParams(params);
            } else if (measuredHeight < minHeight) {
                params.height = minHeight;
                sheet.sheetView.setLayoutParams(params);
            }
        }

    }
}
