/*
 * A one-shot global layout listener. It unregisters itself from the sheet's view tree, then asks
 * the result sheet view to adjust its height. Removing it first keeps the layout caused by that
 * adjustment from calling it again.
 */
package floatingwindow;

import android.view.ViewTreeObserver;

import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

// 布局刷新监听器 - 调整 sheet 高度
public final class LayoutRefreshListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SubtitleSearchResultSheetView view;

    public LayoutRefreshListener(SubtitleSearchResultSheetView view) {
        this.view = view;
    }

    public void onGlobalLayout() {
        this.view.sheetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.view.adjustSheetHeight();
    }
}
