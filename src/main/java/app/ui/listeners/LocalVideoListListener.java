/*
 * Answers the edit bar of the folder video list. Back leaves edit mode, and select-all and
 * deselect-all act on the adapter of the fragment tagged AllLocalVideoListFragment. Each action
 * looks that fragment up again by tag and does nothing to it when it is absent or of another type.
 * Select-all runs as a MultiTaskRunnable2 on the adapter's executor, while deselect-all clears the
 * selection and redraws directly on the calling thread.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.LocalVideoListInFolderActivity;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2;

import app.ui2.AllLocalVideoListFragment;
import app.downloadlist.SelectableAdapter;
import app.core.BoundFailureCallback;
import app.ui.helpers.EditUrlController;

public final class LocalVideoListListener implements EditUrlController.EditUrlCallback {
    public final LocalVideoListInFolderActivity activity;

    public LocalVideoListListener(LocalVideoListInFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
        LocalVideoListInFolderActivity host = this.activity;
        // The activity's edit flag is cleared even when the fragment is missing.
        host.inEditMode = false;
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag("AllLocalVideoListFragment");
        if (fragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment mListFragment = (AllLocalVideoListFragment) fragment;
            mListFragment.setSelectionMode(false);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onSelectAllClick() {
        LocalVideoListInFolderActivity host = this.activity;
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag("AllLocalVideoListFragment");
        if (fragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment mListFragment = (AllLocalVideoListFragment) fragment;
            SelectableAdapter videoListAdapter = mListFragment.videoListAdapter;
            BoundFailureCallback callback = new BoundFailureCallback(mListFragment);
            // Kind 2 of MultiTaskRunnable2 gets the adapter and a BoundFailureCallback wrapping
            // the fragment; that task then runs on the adapter's own executor rather than on the
            // click thread.
            videoListAdapter.executor.execute(new MultiTaskRunnable2(2, videoListAdapter, callback));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void onDeselectAllClick() {
        LocalVideoListInFolderActivity host = this.activity;
        Fragment fragment = host.getSupportFragmentManager().findFragmentByTag("AllLocalVideoListFragment");
        if (fragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment mListFragment = (AllLocalVideoListFragment) fragment;
            mListFragment.videoListAdapter.clearSelection();
            // notifyDataSetChanged redraws every row because the whole selection changed at once;
            // the lint warning for it is suppressed on the method.
            mListFragment.videoListAdapter.notifyDataSetChanged();
        }
    }
}
