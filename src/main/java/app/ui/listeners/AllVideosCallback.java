/*
 * Answers the edit bar of AllVideosInDeviceActivity. Each action looks up the fragment currently
 * shown by the activity's view pager and changes selection only when that fragment is an
 * AllLocalVideoListFragment. Back leaves selection mode and swaps the edit bar for the normal
 * title bar. Select-all hands its work to the adapter's executor. Deselect-all clears the
 * adapter's selection and redraws the list at once.
 */
package app.ui.listeners;

import android.annotation.SuppressLint;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.AllVideosInDeviceActivity;

import app.core.BoundFailureCallback;
import app.downloadlist.SelectableAdapter;
import app.music.ui.FragmentLookup;
import app.ui.helpers.EditUrlController;
import app.ui2.AllLocalVideoListFragment;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2;

public final class AllVideosCallback implements EditUrlController.EditUrlCallback {
    public final AllVideosInDeviceActivity activity;

    public AllVideosCallback(AllVideosInDeviceActivity allVideosInDeviceActivity) {
        this.activity = allVideosInDeviceActivity;
    }

    @Override
    public final void onBackClick() {
        AllVideosInDeviceActivity allVideosInDeviceActivity = this.activity;
        // Leaving edit mode: the current page drops its selection mode and the normal title bar
        // comes back in place of the edit bar.
        Fragment findPageFragment = FragmentLookup.findPageFragment(allVideosInDeviceActivity.viewPager, new StringBuilder("f"), allVideosInDeviceActivity.getSupportFragmentManager());
        if (findPageFragment instanceof AllLocalVideoListFragment) {
            ((AllLocalVideoListFragment) findPageFragment).setSelectionMode(false);
        }
        // These two steps sit outside the check, so the bars switch back even when no list
        // fragment was found.
        allVideosInDeviceActivity.editModeTitleBar.hideView();
        allVideosInDeviceActivity.titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onSelectAllClick() {
        AllVideosInDeviceActivity allVideosInDeviceActivity = this.activity;
        int[] iArr = AllVideosInDeviceActivity.TAB_TITLES;
        Fragment findPageFragment = FragmentLookup.findPageFragment(allVideosInDeviceActivity.viewPager, new StringBuilder("f"), allVideosInDeviceActivity.getSupportFragmentManager());
        if (findPageFragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) findPageFragment;
            SelectableAdapter selectableAdapter = allLocalVideoListFragment.videoListAdapter;
            // Select-all is queued on the adapter's executor with task code 2 instead of being
            // done here, so the selection has not yet changed when this method returns.
            selectableAdapter.executor.execute(new MultiTaskRunnable2(2, selectableAdapter, new BoundFailureCallback(allLocalVideoListFragment)));
        }
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onDeselectAllClick() {
        AllVideosInDeviceActivity allVideosInDeviceActivity = this.activity;
        int[] iArr = AllVideosInDeviceActivity.TAB_TITLES;
        Fragment findPageFragment = FragmentLookup.findPageFragment(allVideosInDeviceActivity.viewPager, new StringBuilder("f"), allVideosInDeviceActivity.getSupportFragmentManager());
        if (findPageFragment instanceof AllLocalVideoListFragment) {
            AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) findPageFragment;
            allLocalVideoListFragment.videoListAdapter.clearSelection();
            // The full notifyDataSetChanged redraws every row after the selection is cleared; this
            // call is what the NotifyDataSetChanged lint suppression on the method covers.
            allLocalVideoListFragment.videoListAdapter.notifyDataSetChanged();
        }
    }
}
