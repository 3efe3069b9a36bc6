/*
 * Connects the downloading list's edit bar to its fragment. Back leaves edit mode. Select-all runs
 * a task on the adapter's executor and then refreshes the selected count. Deselect-all clears the
 * selection and redraws the whole list.
 */
package app.ui2;

import android.annotation.SuppressLint;

import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2;

import java.util.Objects;

import app.downloadlist.SelectableAdapter;
import app.ui.helpers.EditUrlController;
import app.ui2.SelectionCallback;

public final class ManageListener implements EditUrlController.EditUrlCallback {
@Override public void onBackClick() {
    this.owner.setEditMode(false);
}

@SuppressLint("NotifyDataSetChanged") @Override public void onSelectAllClick() {
    SelectableAdapter adapter = owner.downloadingAdapter;
    // Fails right away with NullPointerException if the adapter is null, before any task is
    // queued.
    Objects.requireNonNull(adapter);
    // After select-all the edit bar's selected count is refreshed.
    SelectableAdapter.ActionCallback callback = owner::updateAccelerateView;
    adapter.executor.execute(new MultiTaskRunnable2(2, adapter, callback));
}

@SuppressLint("NotifyDataSetChanged") @Override public void onDeselectAllClick() {
    owner.downloadingAdapter.clearSelection();
    // A full redraw is needed because the selection on every row may have changed.
    owner.downloadingAdapter.notifyDataSetChanged();
}
    public final DownloadingListFragment owner;

    public ManageListener(DownloadingListFragment f) {
        this.owner = f;
    }

}
