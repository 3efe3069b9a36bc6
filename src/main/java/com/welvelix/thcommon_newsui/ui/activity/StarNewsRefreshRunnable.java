/*
 * Deferred task that refreshes the starred news item at the stored position, reaching the activity
 * through the item listener and passing null as the middle argument.
 */
package com.welvelix.thcommon_newsui.ui.activity;

public final class StarNewsRefreshRunnable implements Runnable {
    public final StarNewsListActivity.NewsItemListener holder;
    public final int position;

    public StarNewsRefreshRunnable(StarNewsListActivity.NewsItemListener listener, int position) {
        this.holder = listener;
        this.position = position;
    }

    @Override
    public final void run() {
        StarNewsListActivity.refreshNewsItem(this.holder.activity, null, this.position);
    }
}
