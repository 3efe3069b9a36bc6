/*
 * Handles the edit bar actions of the downloaded selection list, selecting or clearing every item
 * in the fragment's adapter.
 */
package app.ui2;

import android.annotation.SuppressLint;

import app.downloadlist.SelectableAdapter;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2;
import app.ui.helpers.EditUrlController;

public final class ListActionCallback2 implements EditUrlController.EditUrlCallback {
    public final DownloadedSelectFragment fragment;

    public ListActionCallback2(DownloadedSelectFragment downloadedSelectFragment) {
        this.fragment = downloadedSelectFragment;
    }

    @Override
    public final void onDismiss() {
        this.fragment.getActivity();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onSelectAll() {
        SelectableAdapter selectableAdapter = this.fragment.adapter;
        SelectAllCallback selectAllCallback = new SelectAllCallback(selectableAdapter);
        // Select-all does not run on the calling thread: it is queued on the adapter's own
        // executor as a MultiTaskRunnable2, with SelectAllCallback taking the result.
        selectableAdapter.executor.execute(new MultiTaskRunnable2(2, selectableAdapter, selectAllCallback));
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public final void onDeselectAll() {
        DownloadedSelectFragment downloadedSelectFragment = this.fragment;
        // Deselect-all runs synchronously on the calling thread, and the whole adapter is redrawn
        // right after the selection is cleared.
        downloadedSelectFragment.adapter.clearSelection();
        downloadedSelectFragment.adapter.notifyDataSetChanged();
    }
}
