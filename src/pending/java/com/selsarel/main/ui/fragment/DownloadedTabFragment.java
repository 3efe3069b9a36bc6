/*
 * Tab page that hosts a single DownloadedListFragment child under the tag "DownloadedListFragment"
 * and relays between that child and MainActivity. onViewCreated registers child fragment result
 * listeners for jumping to the browser tab, refreshing file-read status, toggling the tab bar in
 * edit mode and opening a URL, then installs the child. Tab selection, activation, deactivation,
 * back presses and playImageOrVideo are forwarded to the child found by that tag. onActive also
 * clears unread download counters through ConfigHost. getResourceHandler supplies the tab's title
 * and icons to TabActivityDelegate.
 */
package com.selsarel.main.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.R;
import com.selsarel.common.ui.fragment.VDTabFragment;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.contract.DownloadedListContract;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

public class DownloadedTabFragment extends VDTabFragment {

    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadedTabFragment");

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final DownloadedTabFragment tabFragment = this;
        // Listeners use this fragment as lifecycle owner, so results are delivered only while it
        // is at least started. The jump, edit-mode and browser listeners do nothing when the host
        // is not MainActivity.
        getChildFragmentManager().setFragmentResultListener("request_key_jump_to_main_page", this, (s, result) -> {
            FragmentActivity activity = tabFragment.getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
            }
        });

        getChildFragmentManager().setFragmentResultListener("request_key_file_read", this, (s, result) -> {
            MainActivity activity = (MainActivity) tabFragment.getActivity();
            if (activity != null) {
                activity.refreshFileReadRelatedStatus();
            }
        });
        // true hides the tab bar and false shows it again; a missing boolean reads as false.
        getChildFragmentManager().setFragmentResultListener("request_key_change_edit_mode", this, (s, result) -> {
            FragmentActivity activity = tabFragment.getActivity();
            if (activity instanceof MainActivity) {
                boolean isEditMode = result.getBoolean("fragment_result_bundle_key_change_edit_mode");
                if (isEditMode) {
                    ((MainActivity) activity).hideTab();
                } else {
                    ((MainActivity) activity).showTab();
                }
            }
        });
        getChildFragmentManager().setFragmentResultListener("request_key_start_open_browser", this, (s, result) -> {
            // The URL is passed through unchanged and is null when the sender left the key out.
            String url = result.getString("fragment_result_bundle_key_open_browser_url");
            FragmentActivity activity = tabFragment.getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).openUrlInBrowser(url);
            }
        });

        // The child is created with its IsLocked argument set to false.
        Bundle downloadArgs = new Bundle();
        downloadArgs.putBoolean("IsLocked", false);

        DownloadedListFragment downloadedListFragment = new DownloadedListFragment();
        downloadedListFragment.setArguments(downloadArgs);

        // replace removes any child already in the container, so a recreated view still leaves one
        // list fragment under the tag the other methods look up.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, downloadedListFragment, "DownloadedListFragment")
                .commit();

    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();

        // With unread tasks and no highlighted albums, reset the list filter to show all files
        if (ConfigHost.getNewUnreadTaskListCount(getContext()) > 0
                && ConfigHost.getNewHighlightAlbumListCount(getActivity()) <= 0) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("DownloadedListFragment");
            if (fragment instanceof DownloadedListFragment) {
                final DownloadedListFragment downloadedListFragment = (DownloadedListFragment) fragment;
                // The filter change is posted to a Handler on the calling thread's looper, so it
                // runs after the current tab selection work. The isDetached check skips it if this
                // fragment was detached in between.
                new Handler().post(() -> {
                    if (isDetached()) {
                        return;
                    }
                    downloadedListFragment.changeFilterType(DownloadedListContract.FilterType.All);
                });
            }
        }
    }

    /**
     * The title comes from the vault string and the two icons from the downloaded-tab drawables.
     * The given activity is captured only to resolve the title.
     */
    public static TabActivityDelegate.TabContentResourceHandler getResourceHandler(final Activity activity) {

        return new TabActivityDelegate.TabContentResourceHandler() {
            @Override
            public String indicatorTitle() {
                return activity.getString(R.string.vault);
            }

            @Override
            public int indicatorHighlightIcon() {
                return R.drawable.ic_vector_tab_downloaded_h;
            }

            @Override
            public int indicatorNormalIcon() {
                return R.drawable.ic_vector_tab_downloaded;
            }
        };
    }

    @Override
    public void onActive() {
        super.onActive();

        // Refreshes the red dot and hides the completion tip, then clears the unread task list and
        // resets the not-checked count to 0. After that the child is told it is active.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.refreshLocalTabRedDot();
            mainActivity.hideDownloadedCompleteTips();
            ConfigHost.clearNewUnreadTaskList(getContext());
            ConfigHost.setDownloadCompleteNotCheckedCount(mainActivity, 0);
        }

        if (getChildFragmentManager().findFragmentByTag("DownloadedListFragment")
                instanceof DownloadedListFragment) {
            ((DownloadedListFragment) getChildFragmentManager().findFragmentByTag("DownloadedListFragment"))
                    .onActive();
        }
    }

    @Override
    public void onDeActive() {
        super.onDeActive();

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.refreshLocalTabRedDot();
        }

        // Forwards deactivation to the list child only when it is present under its tag.
        if (getChildFragmentManager().findFragmentByTag("DownloadedListFragment") instanceof DownloadedListFragment) {
            ((DownloadedListFragment) getChildFragmentManager().findFragmentByTag("DownloadedListFragment"))
                    .onDeActive();
        }
    }

    public boolean onBackPressed() {
        // The child gets the first chance at the press. If it declines, MainActivity switches to
        // the tab at index 0 and the press is still consumed. Returns false only when the child
        // declines and the host is not MainActivity.
        Fragment downloadedListFragment = getChildFragmentManager().findFragmentByTag("DownloadedListFragment");
        if (downloadedListFragment != null) {
            boolean res = ((DownloadedListFragment) downloadedListFragment).onBackPressed();
            if (res) {
                return true;
            }
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getTabActivityDelegate().selectTab(0);
            return true;
        }
        return false;
    }

    /**
     * Opens the item with the given id through the child's openFile. When the child is missing,
     * the request is logged and dropped.
     */
    public void playImageOrVideo(long itemId) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("DownloadedListFragment");
        if (fragment instanceof DownloadedListFragment) {
            DownloadedListFragment downloadedListFragment = (DownloadedListFragment) fragment;
            downloadedListFragment.openFile(itemId);
        } else {
            gDebug.e("Failed to get DownloadedListFragment");
        }
    }
}
