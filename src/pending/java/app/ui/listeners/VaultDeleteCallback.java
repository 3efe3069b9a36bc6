/*
 * Edit-mode callbacks for OnePlayerVaultActivity. Leaving edit mode switches off the activity's
 * selection mode. Committing runs MultiTaskRunnable2 with type 2 on the current page adapter's
 * executor, passing a BoundFailureCallback built around that page. Clearing deselects every item
 * on the current page and refreshes its rows. Commit and clear both locate the pager's current
 * page through FragmentLookup and act only when it is an AllLocalVideoListFragment.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2;

import app.core.BoundFailureCallback;
import app.downloadlist.SelectableAdapter;
import app.music.ui.FragmentLookup;
import app.ui2.AllLocalVideoListFragment;
import app.logging.Logger2;
import app.ui.helpers.EditUrlController;

public final class VaultDeleteCallback implements EditUrlController.EditUrlCallback {
    public final OnePlayerVaultActivity activity;

    public VaultDeleteCallback(OnePlayerVaultActivity onePlayerVaultActivity) {
        this.activity = onePlayerVaultActivity;
    }

    @Override
    public final void onExitEdit() {
        Logger2 logger = OnePlayerVaultActivity.LOG;
        this.activity.setSelectionMode(false);
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onCommit() {
        Logger2 logger = OnePlayerVaultActivity.LOG;
        OnePlayerVaultActivity onePlayerVaultActivity = this.activity;
        FragmentManager supportFragmentManager = onePlayerVaultActivity.getSupportFragmentManager();
        StringBuilder builder = new StringBuilder("f");
        // The pager, the "f" prefix and the activity's support manager are what findPageFragment
        // uses to find the current page.
        Fragment fragment = FragmentLookup.findPageFragment(onePlayerVaultActivity.viewPager, builder, supportFragmentManager);
        // Any other page class, or null, makes the commit a no-op.
        if (fragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) fragment;
            SelectableAdapter videoListAdapter = allLocalVideoListFragment.videoListAdapter;
            BoundFailureCallback boundFailureCallback = new BoundFailureCallback(allLocalVideoListFragment);
            // The job is queued on the adapter's own executor rather than run on the calling
            // thread.
            videoListAdapter.executor.execute(new MultiTaskRunnable2(2, videoListAdapter, boundFailureCallback));
        }
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onClearSelection() {
        Logger2 logger = OnePlayerVaultActivity.LOG;
        OnePlayerVaultActivity onePlayerVaultActivity = this.activity;
        FragmentManager supportFragmentManager = onePlayerVaultActivity.getSupportFragmentManager();
        StringBuilder builder = new StringBuilder("f");
        // Same page lookup as onCommit; a non-matching page leaves the selection untouched.
        Fragment fragment = FragmentLookup.findPageFragment(onePlayerVaultActivity.viewPager, builder, supportFragmentManager);
        if (fragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) fragment;
            allLocalVideoListFragment.videoListAdapter.clearSelection();
            // Rebinds every row after the selection is cleared, so no row keeps showing a stale
            // checked state.
            allLocalVideoListFragment.videoListAdapter.notifyDataSetChanged();
        }
    }
}
