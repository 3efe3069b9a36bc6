/*
 * Defers a list update: when run, it passes the callback's activity with the stored items and
 * position to StarNewsListActivity.updateNewsList.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import java.util.ArrayList;

public final class StarNewsListRunnable implements Runnable {
    public final StarNewsListActivity.NewsListCallback adapter;
    /**
     * A raw list, kept as given and handed on unchanged.
     */
    public final ArrayList items;
    public final int position;

    public StarNewsListRunnable(StarNewsListActivity.NewsListCallback adapter, ArrayList items, int position) {
        this.adapter = adapter;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void run() {
        StarNewsListActivity.updateNewsList(adapter.activity, items, position);
    }
}
