/*
 * Reacts to the album screen's edit bar by fetching the activity's downloaded-list fragment on
 * each call and acting on it. Back leaves edit mode, deselect-all clears the adapter's selection
 * and redraws the list, and select-all hands the work to the adapter's executor. All three actions
 * do nothing while the activity returns no fragment.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;

import com.selsarel.main.ui.activity.AlbumActivity;
import com.welvelix.thcommon_newsui.ui.activity.ListenerAdapter;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2;

import app.logging.Logger2;
import app.downloadlist.SelectableAdapter;
import app.ui.helpers.EditUrlController;
import app.ui2.DownloadedListFragment;

/**
 * Edit URL controller context for the AlbumActivity, providing back,
 * select all, and deselect all actions on the downloaded list
 * fragment.
 */
public final class AlbumFragmentCallback implements EditUrlController.EditUrlCallback {
    public final AlbumActivity activity;

    public AlbumFragmentCallback(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        Logger2 logger = AlbumActivity.LOG3;
        DownloadedListFragment downloadedListFragment = this.activity.getDownloadedListFragment();
        if (downloadedListFragment != null) {
            downloadedListFragment.setEditMode(false);
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onDeselectAllClick() {
        DownloadedListFragment downloadedListFragment = this.activity.getDownloadedListFragment();
        if (downloadedListFragment != null) {
            downloadedListFragment.adapter.clearSelection();
            // A full refresh is used because clearing the selection can change the check state of
            // any row.
            downloadedListFragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onSelectAllClick() {
        DownloadedListFragment downloadedListFragment = this.activity.getDownloadedListFragment();
        if (downloadedListFragment != null) {
            SelectableAdapter selectableAdapter = downloadedListFragment.adapter;
            ListenerAdapter listenerAdapter = new ListenerAdapter(downloadedListFragment);
            // Select-all runs on the adapter's executor, not on the calling thread. The task gets
            // mode 2, the adapter and a listener bound to the fragment.
            selectableAdapter.executor.execute(new MultiTaskRunnable2(2, selectableAdapter, listenerAdapter));
        }
    }
}
