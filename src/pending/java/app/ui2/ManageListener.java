package app.ui2;

import android.annotation.SuppressLint;

import com.welvelix.thcommon_newsui.ui.activity.SelectionClearTask;

import java.util.Objects;

import app.downloadlist.SelectableAdapter;
import app.ui.helpers.EditUrlController;
import app.ui2.SelectionCallback;

public final class ManageListener implements EditUrlController.EditUrlCallback {
@Override public void onBackClick() {
    this.owner.setEditMode(false);
}

/**
 * Select-all runs on the adapter's executor, so it does not block the UI thread.
 */
@SuppressLint("NotifyDataSetChanged") @Override public void onSelectAllClick() {
    SelectableAdapter adapter = owner.downloadingAdapter;
    // Fails fast if the adapter was never set, instead of failing later inside the task.
    Objects.requireNonNull(adapter);
    SelectionCallback callback = new SelectionCallback(adapter);
    adapter.executor.execute(new SelectionClearTask(2, adapter, callback));
}

@SuppressLint("NotifyDataSetChanged") @Override public void onDeselectAllClick() {
    owner.downloadingAdapter.clearSelection();
    // A full refresh is needed because any row may have changed its selection state.
    owner.downloadingAdapter.notifyDataSetChanged();
}
    public final DownloadingListFragment owner;

    public ManageListener(DownloadingListFragment f) {
        this.owner = f;
    }

}
