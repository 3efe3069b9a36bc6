/*
 * One listener object serving four unrelated callbacks, each casting the same target to a
 * different class. A swipe refresh reloads a WebViewActivity's web view. A selection change
 * updates an AllLocalVideoListFragment's counters and bottom actions. A title button opens the
 * sort dialog of CastMediaPickActivity. A fragment result drives MusicFragment's "more_options"
 * actions. An instance therefore works only for the callbacks matching the class it was built
 * with; any other callback throws ClassCastException at its cast.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.selsarel.main.ui.activity.LocalVideoListInFolderActivity;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.welvelix.common.ui.activity.WebViewActivity;
import com.welvelix.common.ui.view.TitleBar;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.downloadlist.SelectableAdapter;
import app.download.list.DownloadedVideoAdapter;
import app.music.ui.FragmentLookup;
import app.music.ui.MusicFragment;
import app.dialogs.DeleteConfirmationFragment;
import app.dialog.SortDialogFragment;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.LocalTabFragment;
import app.logging.Logger2;
import app.ui.helpers.EditUrlController;

public final class MultiActionListener implements TitleBar.TitleButtonClickListener, androidx.fragment.app.FragmentResultListener, SelectableAdapter.SelectionListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Its runtime class decides which of the four callbacks may be invoked on this instance.
     */
    public final Object target;

    public MultiActionListener(Object target) {
        this.target = target;
    }

    @Override
    public void onRefresh() {
        ((WebViewActivity) this.target).webView.reload();
    }

    @Override
    public void onSelectionChanged() {
        // Nothing changes in cast-pick mode. Otherwise, in selection mode, the item total and
        // selected count go to every matching host: a LocalTabFragment parent's edit bar, an
        // OnePlayerVaultActivity, or a LocalVideoListInFolderActivity's controller. Each check is
        // independent, so more than one can run. The bottom action bar then follows the adapter's
        // own selection state.
        AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) this.target;
        if (!allLocalVideoListFragment.isCastPickMode) {
            // This flag gates only the counter updates; the bottom bar section below checks the
            // adapter's selectionMode instead.
            if (allLocalVideoListFragment.isSelectionMode) {
                if (allLocalVideoListFragment.getParentFragment() instanceof LocalTabFragment) {
                    LocalTabFragment localTabFragment = (LocalTabFragment) allLocalVideoListFragment.getParentFragment();
                    // size is the full item count, e.g. 10 items with 2 selected gives
                    // updateSelectedCount(10, activity, 2).
                    int size = allLocalVideoListFragment.videoListAdapter.items.size();
                    int selectedCount = allLocalVideoListFragment.videoListAdapter.getSelectedCount();
                    EditUrlController editUrlController2 = localTabFragment.editModeBar;
                    // A null edit bar simply skips the update.
                    if (editUrlController2 != null) {
                        editUrlController2.updateSelectedCount(size, localTabFragment.activity, selectedCount);
                    }
                }
                if (allLocalVideoListFragment.requireActivity() instanceof OnePlayerVaultActivity) {
                    OnePlayerVaultActivity onePlayerVaultActivity = (OnePlayerVaultActivity) allLocalVideoListFragment.requireActivity();
                    int size2 = allLocalVideoListFragment.videoListAdapter.items.size();
                    int selectedCount2 = allLocalVideoListFragment.videoListAdapter.getSelectedCount();
                    // Here the total and selected count are passed without an activity argument.
                    onePlayerVaultActivity.updateSelectedCount(size2, selectedCount2);
                }
                if (allLocalVideoListFragment.requireActivity() instanceof LocalVideoListInFolderActivity) {
                    LocalVideoListInFolderActivity localVideoListInFolderActivity = (LocalVideoListInFolderActivity) allLocalVideoListFragment.requireActivity();
                    int size3 = allLocalVideoListFragment.videoListAdapter.items.size();
                    int selectedCount3 = allLocalVideoListFragment.videoListAdapter.getSelectedCount();
                    EditUrlController editUrlController4 = localVideoListInFolderActivity.editUrlController;
                    if (editUrlController4 != null) {
                        editUrlController4.updateSelectedCount(size3, localVideoListInFolderActivity, selectedCount3);
                    }
                }
            }
            DownloadedVideoAdapter downloadedVideoAdapter = allLocalVideoListFragment.videoListAdapter;
            // Uses the adapter's selectionMode, which is checked independently of the fragment's
            // isSelectionMode above.
            if (downloadedVideoAdapter.selectionMode) {
                int selectedCount4 = downloadedVideoAdapter.getSelectedCount();
                // Zero selected hides the bar and divider and returns, leaving the individual
                // action layouts as they were.
                if (selectedCount4 == 0) {
                    allLocalVideoListFragment.bottomTabLayout.setVisibility(View.GONE);
                    allLocalVideoListFragment.divisionView.setVisibility(View.GONE);
                    return;
                }
                allLocalVideoListFragment.bottomTabLayout.setVisibility(View.VISIBLE);
                allLocalVideoListFragment.divisionView.setVisibility(View.VISIBLE);
                // Rename is offered only for a single item: 1 selected shows it, 2 or more hide
                // it.
                allLocalVideoListFragment.renameLayout.setVisibility(selectedCount4 > 1 ? View.GONE : View.VISIBLE);
                // Outside the vault only rename visibility changes. Inside it, two or more
                // selected shows delete and move-out and hides more, while exactly one shows only
                // more.
                if (allLocalVideoListFragment.isInVault) {
                    if (selectedCount4 > 1) {
                        allLocalVideoListFragment.deleteLayout.setVisibility(View.VISIBLE);
                        allLocalVideoListFragment.moveOutOfVaultLayout.setVisibility(View.VISIBLE);
                        allLocalVideoListFragment.moreLayout.setVisibility(View.GONE);
                        return;
                    }
                    allLocalVideoListFragment.deleteLayout.setVisibility(View.GONE);
                    allLocalVideoListFragment.moveOutOfVaultLayout.setVisibility(View.GONE);
                    allLocalVideoListFragment.moreLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        CastMediaPickActivity castMediaPickActivity = (CastMediaPickActivity) this.target;
        // The dialog starts from the activity's current sortType and is added under the tag
        // "SortFragment".
        castMediaPickActivity.showDialogFragment(SortDialogFragment.newInstance(castMediaPickActivity.sortType), "SortFragment");
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        MusicFragment musicFragment = (MusicFragment) this.target;
        Logger2 logger = MusicFragment.LOG;
        // Other request keys are ignored. A missing operation_type reads as 0, which matches no
        // branch and does nothing.
        if (requestKey.equals("more_options")) {
            int operationType = bundle.getInt("operation_type");
            if (operationType != 1) {
                if (operationType == 2) {
                    // The final argument differs between the two confirmations: false for playlist
                    // removal, true for deletion.
                    DeleteConfirmationFragment.newInstance(musicFragment.requireContext(), null, R.string.mu_remove_from_playlist, R.string.sure_to_remove, R.string.sure_to_remove_files_message, false).showSafely(musicFragment, "DeleteConfirmationBottomSheetFragment");
                    return;
                }
                if (operationType == 3) {
                    DeleteConfirmationFragment.newInstance(musicFragment.requireContext(), null, R.string.delete, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true).showSafely(musicFragment, "DeleteConfirmationBottomSheetFragment");
                    return;
                }
            } else {
                FragmentManager childFragmentManager = musicFragment.getChildFragmentManager();
                StringBuilder builder = new StringBuilder("f");
                // FragmentLookup.findPageFragment gets the pager, the "f" prefix and the child
                // manager to find the current page. That fragment supplies both the selected
                // tracks and the list type for request code 5.
                Fragment fragment = FragmentLookup.findPageFragment(musicFragment.viewPager, builder, childFragmentManager);
                musicFragment.presenterHolder.getPresenter().requestAction(MusicFragment.getSelectedTracks(fragment), MusicFragment.getAudioListType(fragment), 5);
            }
        }
    }
}
