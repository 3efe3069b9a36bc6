/*
 * Listener set on the style sheet's color scroll view; it only keeps, in a final field, the sheet
 * it was created for.
 */
package com.welvelix.thvideoplayer.ui.view;

// 字幕样式弹窗中颜色滚动条的滚动边界监听
public final class StyleSheetScrollBoundaryListener implements SubtitleColorScrollView.ScrollBoundaryListener {
    public final SubtitleStyleSheetView styleSheet;

    public StyleSheetScrollBoundaryListener(SubtitleStyleSheetView styleSheetView) {
        this.styleSheet = styleSheetView;
    }
}
