/*
 * Links the edit-URL bar to the downloaded list. Back leaves edit mode, select-all runs on the
 * adapter's executor, and deselect-all clears the selection and redraws immediately.
 */
package app.ui2;

import android.annotation.SuppressLint;

import app.download.list.DownloadListAdapter2;

import app.ui.helpers.EditUrlController;

public final class ListActionCallback implements EditUrlController.EditUrlCallback {
    public final DownloadedListFragment owner;

    public ListActionCallback(DownloadedListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onBackClick() {
        owner.setEditMode(false);
    }

    /**
     * Selects all in the background through the adapter's executor; the listener receives the outcome.
     */
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onSelectAllClick() {
        final DownloadedListFragment owner = this.owner;
        DownloadListAdapter2 adapter = owner.adapter;
        // updateSelectionBar is the callback handed to the MultiTaskRunnable2 type-2 task, so the
        // selection bar updates from that task's result rather than here.
        app.downloadlist.SelectableAdapter.ActionCallback listener = owner::updateSelectionBar;
        adapter.executor.execute(new com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2(2, adapter, listener));
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onDeselectAllClick() {
        DownloadedListFragment owner = this.owner;
        owner.adapter.clearSelection();
        owner.adapter.notifyDataSetChanged();
    }
}
