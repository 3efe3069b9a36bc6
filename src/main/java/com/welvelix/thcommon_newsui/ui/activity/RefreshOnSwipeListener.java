/*
 * Swipe-to-refresh handler that logs the refresh, records an analytics event, then calls
 * refreshNews on the host.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.EventTracker;
import app.logging.Logger2;

/**
 * Swipe refresh on the news following screen: reloads its news.
 */
public final class RefreshOnSwipeListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Typed as Object but cast to NewsFollowingActivity on every refresh, so any other host throws
     * a ClassCastException at the first swipe.
     */
    public final Object host;

    @Override
    public void onRefresh() {
        NewsFollowingActivity newsFollowingActivity = (NewsFollowingActivity) this.host;
        Logger2 logger2 = NewsFollowingActivity.LOG;
        NewsFollowingActivity.LOG.debug("refresh. ");
        EventTracker.getInstance().trackEvent("ACT_RefreshNewsPage", null);
        newsFollowingActivity.refreshNews();
    }

    public RefreshOnSwipeListener(Object host) {
        this.host = host;
    }
}
