/*
 * Handles the edit bar of the local tab. Back leaves child edit mode, and select all or deselect
 * all act on the page fragment when that page is the all-videos list. Select all is queued on the
 * list adapter's executor, while deselect all clears and redraws on the calling thread.
 */
package app.ui2;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.BoundFailureCallback;
import app.logging.Logger2;
import app.downloadlist.SelectableAdapter;
import app.music.ui.FragmentLookup;
import app.ui.helpers.EditUrlController;

import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2;

public final class VaultTabCallback implements EditUrlController.EditUrlCallback {
    public final LocalTabFragment fragment;

    public VaultTabCallback(LocalTabFragment localTabFragment) {
        this.fragment = localTabFragment;
    }

    @Override
    public final void onBackClick() {
        Logger2 log = LocalTabFragment.LOG;
        LocalTabFragment self = this.fragment;
        self.setChildEditMode(false);
    }

    @SuppressLint({"NotifyDataSetChanged"})
    @Override
    public final void onSelectAllClick() {
        Logger2 log = LocalTabFragment.LOG;
        LocalTabFragment self = this.fragment;
        FragmentManager fm = self.getChildFragmentManager();
        // The "f" prefix is passed to FragmentLookup together with viewPager and the child
        // manager. A page that is not an AllLocalVideoListFragment, or no page at all, makes this
        // a no-op.
        Fragment current = FragmentLookup.findPageFragment(self.viewPager, new StringBuilder("f"), fm);
        if (current instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment listFragment = (AllLocalVideoListFragment) current;

            SelectableAdapter adapter = listFragment.videoListAdapter;
            BoundFailureCallback cb = new BoundFailureCallback(listFragment);
            adapter.executor.execute(new MultiTaskRunnable2(2, adapter, cb));

        }
    }

    @SuppressLint({"NotifyDataSetChanged"})
    @Override
    public final void onDeselectAllClick() {
        Logger2 log = LocalTabFragment.LOG;
        LocalTabFragment self = this.fragment;
        FragmentManager fm = self.getChildFragmentManager();
        Fragment fragment = FragmentLookup.findPageFragment(self.viewPager, new StringBuilder("f"), fm);
        if (fragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment allFragment = (AllLocalVideoListFragment) fragment;
            allFragment.videoListAdapter.clearSelection();
            // notifyDataSetChanged rebinds every visible row after the selection is cleared, which
            // is why the lint warning is suppressed.
            allFragment.videoListAdapter.notifyDataSetChanged();
        }
    }
}
