/*
 * When run, scrolls a linear layout manager so the item at the stored position is aligned to the
 * start of the list with zero offset.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ScrollToPositionRunnable implements Runnable {
    
    public final LinearLayoutManager layoutManager;
    public final int position;
    
    public ScrollToPositionRunnable(LinearLayoutManager layoutManager, int position) {
        this.layoutManager = layoutManager;
        this.position = position;
    }
    
    @Override
    public void run() {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
