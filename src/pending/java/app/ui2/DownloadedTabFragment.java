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
import app.ui.listeners.FingerprintResultListener2;
import app.ui.listeners.PasscodeResultListener;
import app.ui.titlebar.TitleBarFragment;

/**
 * Tab that hosts a DownloadedListFragment in fragment_container under the tag
 * "DownloadedListFragment".
 */
public class DownloadedTabFragment extends TitleBarFragment {

    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
        String tag = Logger2.defaultTag;
    }

    /**
     * Casts the host to MainActivity, so any other host throws. Entering the tab clears the unread
     * task list, resets the not-checked count to 0 and hides the completion tips.
     */
    @Override
    public final void onActivated() {
        active = true;
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.scheduleDelayedRefresh();
            mainActivity.hideDownloadCompleteTips();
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
    public final void onDeactivated() {
        active = false;
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.scheduleDelayedRefresh();
        }
        getChildFragmentManager().findFragmentByTag("DownloadedParentListFragment");
    }

    /**
     * Acts only when unread tasks exist and no highlighted albums are pending. Any pending
     * highlight returns early.
     */
    @Override
    public final void onRefresh() {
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
                new Handler().post(new ShowAllFilesRunnable(this, (DownloadedListFragment) listFragment));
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
        getChildFragmentManager().c0("request_key_jump_to_main_page", this, new DownloadFromWebListener(this));
        getChildFragmentManager().c0("request_key_file_read", this, new PasscodeResultListener(this));
        getChildFragmentManager().c0("request_key_change_edit_mode", this, new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a_2(this, 3));
        getChildFragmentManager().c0("request_key_start_open_browser", this, new FingerprintResultListener2(this));
        Bundle bundle2 = new Bundle();
        // The hosted list is always created unlocked.
        bundle2.putBoolean("IsLocked", false);
        DownloadedListFragment downloadedListFragment = new DownloadedListFragment();
        downloadedListFragment.setArguments(bundle2);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, downloadedListFragment, "DownloadedListFragment");
        transaction.commit();
    }
}
