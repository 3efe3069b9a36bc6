package app.ui2;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selsarel.main.ui.activity.MainActivity;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.ui.contract.DownloadedListContract;
import com.selsarel.common.ui.fragment.VDTabFragment;

/**
 * Tab that hosts a DownloadedListFragment in fragment_container under the tag
 * "DownloadedListFragment".
 */
public class DownloadedTabFragment extends VDTabFragment {

    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    /**
     * Casts the host to MainActivity, so any other host throws. Entering the tab clears the unread
     * task list, resets the not-checked count to 0 and hides the completion tips.
     */
    @Override
    public final void onActive() {
        super.onActive();
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.scheduleDelayedRefresh();
            mainActivity.hideDownloadedCompleteTips();
            Context context = getContext();
            AnalyticsTracker.LOG.debug("clearNewUnreadTaskList");
            AnalyticsTracker.PREFS.putString(context, "new_unread_task_list", null);
            AnalyticsTracker.PREFS.putInt(mainActivity, 0, "download_complete_not_checked_count");
        }
        // The child list is notified only once it is attached under that tag.
        Fragment listFragment = getChildFragmentManager().findFragmentByTag("DownloadedListFragment");
        if (listFragment instanceof DownloadedListFragment) {
            ((DownloadedListFragment) listFragment).onActive();
        }
    }

    @Override
    public final void onDeActive() {
        super.onDeActive();
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.scheduleDelayedRefresh();
        }
        // The child list is told it is no longer active, matching onActive.
        Fragment listFragment = getChildFragmentManager().findFragmentByTag("DownloadedListFragment");
        if (listFragment instanceof DownloadedListFragment) {
            ((DownloadedListFragment) listFragment).isActive = false;
        }
    }

    /**
     * Acts only when unread tasks exist and no highlighted albums are pending. Any pending
     * highlight returns early.
     */
    @Override
    public final void onTabSelected() {
        super.onTabSelected();
        if (AnalyticsTracker.getNewUnreadTaskCount(getContext()) > 0) {
            ArrayList taskIdList = AnalyticsTracker.getTaskIdList(getActivity(), "new_highlist_album_list");
            Logger2 logger2 = AnalyticsTracker.LOG;
            logger2.debug("getNewHighlightAlbumListCount, count: " + taskIdList.size());
            if (taskIdList.size() > 0) {
                return;
            }
            Fragment listFragment = getChildFragmentManager().findFragmentByTag("DownloadedListFragment");
            if (listFragment instanceof DownloadedListFragment) {
                // new Handler() binds to the calling thread's Looper, so the show-all step runs on
                // a later pass of that loop.
                DownloadedListFragment downloadedListFragment = (DownloadedListFragment) listFragment;
                new Handler().post(() -> {
                    if (!isDetached()) {
                        downloadedListFragment.setFilterType(DownloadedListContract.FilterType.All);
                    }
                });
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_downloaded_tab, viewGroup, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // All four result keys are bound to this fragment's lifecycle before the child list is
        // added.
        getChildFragmentManager().setFragmentResultListener("request_key_jump_to_main_page", this, (requestKey, result) -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).getTabActivityDelegate().selectTab("DownloadFromWebBrowser");
            }
        });
        getChildFragmentManager().setFragmentResultListener("request_key_file_read", this, (requestKey, result) -> {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                mainActivity.scheduleDelayedRefresh();
            }
        });
        getChildFragmentManager().setFragmentResultListener("request_key_change_edit_mode", this, (requestKey, result) -> {
            if (getActivity() instanceof MainActivity) {
                // In edit mode the tab bar is hidden; a missing key reads as false.
                if (result.getBoolean("fragment_result_bundle_key_change_edit_mode")) {
                    ((MainActivity) getActivity()).hideTab();
                } else {
                    ((MainActivity) getActivity()).showTab();
                }
            }
        });
        getChildFragmentManager().setFragmentResultListener("request_key_start_open_browser", this, (requestKey, result) -> {
            String url = result.getString("fragment_result_bundle_key_open_browser_url");
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openUrlInBrowser(url);
            }
        });
        Bundle args = new Bundle();
        // The hosted list is always created unlocked.
        args.putBoolean("IsLocked", false);
        DownloadedListFragment downloadedListFragment = new DownloadedListFragment();
        downloadedListFragment.setArguments(args);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, downloadedListFragment, "DownloadedListFragment");
        transaction.commit();
    }
}
