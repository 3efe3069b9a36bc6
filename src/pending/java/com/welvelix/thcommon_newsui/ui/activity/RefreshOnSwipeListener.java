package com.welvelix.thcommon_newsui.ui.activity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.EventTracker;
import listeners.ListenerRegistry;
import observers.EventObserver;
import playerevents.PlayerEvent;
import app.logging.Logger2;

/**
 * One class for two roles: a swipe refresh on the news following screen, or passing a player event
 * to observers. The constructor used decides which role works.
 */
public final class RefreshOnSwipeListener implements SwipeRefreshLayout.OnRefreshListener, ListenerRegistry.ValueListener {
    public final Object host;

    public RefreshOnSwipeListener(EventObserver.Owner owner, PlayerEvent event) {
        // The owner argument is not stored; only the event is kept.
        this.host = event;
    }

    @Override
    public void onRefresh() {
        // Valid only when the host is a news following activity; other hosts fail the cast.
        NewsFollowingActivity newsFollowingActivity = (NewsFollowingActivity) this.host;
        Logger2 logger2 = NewsFollowingActivity.LOG;
        NewsFollowingActivity.LOG.debug("refresh. ");
        EventTracker.getInstance().trackEvent("ACT_RefreshNewsPage", null);
        newsFollowingActivity.refreshNews();
    }

    @Override
    public void invoke(Object listener) {
        EventObserver observer = (EventObserver) listener;
        observer.onEvent((PlayerEvent) this.host);
    }

    public RefreshOnSwipeListener(Object host) {
        this.host = host;
    }
}
