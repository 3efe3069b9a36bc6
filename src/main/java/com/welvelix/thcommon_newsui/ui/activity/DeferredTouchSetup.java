/*
 * Attaches a drag touch listener to a view of HotDailyNewsActivity, as a Runnable. The activity's
 * touchListenerAttached flag means the listener is set at most once per activity, however many
 * times this runs.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import app.util2.DensityUtils;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class DeferredTouchSetup implements Runnable {
    public final HotDailyNewsActivity activity;
    public final int index;
    public final View targetView;
    public final View anchorView;
    public final int sideA;
    public final int sideB;
    public final int sideC;

    public DeferredTouchSetup(HotDailyNewsActivity activity, int index, View targetView,
                      View anchorView, int sideA, int sideB, int sideC) {
        this.activity = activity;
        this.index = index;
        this.targetView = targetView;
        this.anchorView = anchorView;
        this.sideA = sideA;
        this.sideB = sideB;
        this.sideC = sideC;
    }

    @Override
    public void run() {
        if (activity.touchListenerAttached) {
            return;
        }
        // The flag is set before any lookup, so any later run returns at once.
        activity.touchListenerAttached = true;

        View container = activity.findViewById(R.id.main);

        // A missing main container gives a bottom padding of 0. The drag size is 48dp converted to
        // pixels.
        int bottomPadding = container != null ? container.getPaddingBottom() : 0;
        int dragSize = DensityUtils.dpToPx(48f);

        DragTouchListener listener = new DragTouchListener(
                activity, anchorView, dragSize, bottomPadding, index, sideA, sideB, index, sideC
        );

        targetView.setOnTouchListener(listener);
    }
}
