/*
 * Holds a reference to a StarNewsListActivity and nothing else.
 */
package com.welvelix.thcommon_newsui.ui.activity;

public final class StarNewsListHolder {
    public final StarNewsListActivity activity;

    public StarNewsListHolder(StarNewsListActivity activity) {
        this.activity = activity;
    }
}
