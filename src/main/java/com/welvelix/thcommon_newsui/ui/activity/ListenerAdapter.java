package com.welvelix.thcommon_newsui.ui.activity;

import app.downloadlist.SelectableAdapter;
import app.ui2.DownloadedListFragment;

/**
 * Select-all callback of the downloaded list: redraws the list once every item is selected.
 */
public final class ListenerAdapter implements SelectableAdapter.ActionCallback {
    public final Object target;

    public ListenerAdapter(Object target) {
        this.target = target;
    }

    public void onAction() {
        ((DownloadedListFragment)this.target).adapter.notifyDataSetChanged();
    }
}
