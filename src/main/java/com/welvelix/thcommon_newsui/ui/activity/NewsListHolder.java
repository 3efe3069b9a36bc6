/*
 * Holds a reference to a NewsListActivity and nothing else.
 */
package com.welvelix.thcommon_newsui.ui.activity;

public final class NewsListHolder {
    public final NewsListActivity activity;

    public NewsListHolder(NewsListActivity activity) {
        this.activity = activity;
    }
}
