/*
 * Horizontal scroller that, once a listener is set, has SubtitleStyleSheetView play a pulse
 * animation when scrolling reaches either end. The listener is used only to carry a style sheet:
 * onScrollChanged casts it to StyleSheetScrollBoundaryListener, takes its styleSheet, and passes
 * true for the start edge and false for the end.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SubtitleColorScrollView extends HorizontalScrollView {

    /**
     * Declares no methods; the scroll handler relies on the concrete implementation instead.
     */
    public interface ScrollBoundaryListener {
    }

    public ScrollBoundaryListener scrollBoundaryListener;

    public SubtitleColorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBoundaryListener(ScrollBoundaryListener listener) {
        this.scrollBoundaryListener = listener;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollBoundaryListener == null) return;

        // Fires only when crossing into the start, so resting at zero does not repeat the pulse.
        if (l <= 0 && oldl > 0) {
            // Reached start
            SubtitleStyleSheetView styleSheet = ((StyleSheetScrollBoundaryListener) scrollBoundaryListener).styleSheet;
            SubtitleStyleSheetView.triggerPulseAnim(styleSheet, styleSheet.colorScrollView, true);
        }

        View child = getChildAt(0);
        if (child != null) {
            // A 500px child in a 300px view gives 200, so a scroll from 190 to 200 fires; a child
            // narrower than the view gives 0.
            int maxScroll = Math.max(0, child.getWidth() - getWidth());
            if (l >= maxScroll && oldl < maxScroll) {
                // Reached end
                SubtitleStyleSheetView styleSheet = ((StyleSheetScrollBoundaryListener) scrollBoundaryListener).styleSheet;
                SubtitleStyleSheetView.triggerPulseAnim(styleSheet, styleSheet.colorScrollView, false);
            }
        }
    }
}
