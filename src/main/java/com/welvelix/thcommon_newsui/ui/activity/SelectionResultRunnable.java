package com.welvelix.thcommon_newsui.ui.activity;

import app.downloadlist.SelectableAdapter;

/**
 * Runs on the UI thread after every selectable item was selected on the adapter's executor: the
 * list redraws its check marks, then the callback is told.
 */
public final class SelectionResultRunnable implements Runnable {
    public final SelectableAdapter adapter;
    public final SelectableAdapter.ActionCallback callback;

    public SelectionResultRunnable(SelectableAdapter adapter, SelectableAdapter.ActionCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onAction();
        }
    }
}
