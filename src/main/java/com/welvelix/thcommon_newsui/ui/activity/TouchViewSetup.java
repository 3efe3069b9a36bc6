/*
 * Computes the vertical drag range for a view in NewsSummaryActivity from current layout positions
 * and installs a DragTouchListener2 with that range. It reads getBottom, getTop and getHeight, so
 * it gives useful bounds only after layout.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

public final class TouchViewSetup implements Runnable {
    public final NewsSummaryActivity activity;
    public final View container;
    public final int spacing;
    public final View topAnchor;
    public final View dragView;
    public final int parentWidth;
    public final int edgeMargin;
    public final int dismissOffset;

    public TouchViewSetup(NewsSummaryActivity activity, View container, int spacing, View topAnchor, View dragView, int parentWidth, int edgeMargin, int dismissOffset) {
        this.activity = activity;
        this.container = container;
        this.spacing = spacing;
        this.topAnchor = topAnchor;
        this.dragView = dragView;
        this.parentWidth = parentWidth;
        this.edgeMargin = edgeMargin;
        this.dismissOffset = dismissOffset;
    }

    public void run() {
        int containerBottom = container.getBottom();
        // For example, with container bottom 400, spacing 20, anchor top 1600 and view height 150,
        // minTop is 420 and maxBottom is 1600 - 150 - 60 = 1390.
        int minTop = containerBottom + spacing;
        int maxBottom = topAnchor.getTop() - dragView.getHeight() - spacing * 3;
        DragTouchListener2 listener = new DragTouchListener2(
                activity, minTop, maxBottom, parentWidth, edgeMargin, spacing, dismissOffset
        );
        dragView.setOnTouchListener(listener);
    }
}
