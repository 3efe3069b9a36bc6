/*
 * Dispatches clicks by action code. Code 0 reports a liked detail item to the presenter. Code 1
 * handles the permission button of the local video list. Code 2 dismisses the ad-failure dialog
 * and retries. Every other code sets the reverb popup to no reverb. The target is cast per branch,
 * so a mismatched code and target throws ClassCastException.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.VDBaseActivity;

import ads2.AdsManager;
import com.selsarel.common.business.LockController;
import app.web.WebConfig;
import app.dialog.AdLoadFailDialog;
import app.callbacks.SearchDispatchRunnable;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.LocalTabFragment;
import app.ui2.ModelRequestTask;
import player.dialog.ReverbSelectorPopup;
import com.welvelix.thvideoplayer.model.ReverbMode;
import analytics.EventTracker;

// Shared click listener; the action selects which handler runs on the target
public final class NewsDetailActionClickListener
    implements android.view.View.OnClickListener
{
    public final int action;
    public final Object target;

    public NewsDetailActionClickListener(Object targetObject, int i)
    {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        // The default label comes first in the source, but Java matches case labels regardless of
        // their order, so 0, 1 and 2 still reach their own branches.
        switch (action)
        {
        // Actions other than 0, 1 and 2 turn the reverb off.
        default:
        {
            ReverbSelectorPopup platestylepicker = (ReverbSelectorPopup)target;
            platestylepicker.applyRoomType(ReverbMode.NONE);
            return;
        }

        case 2: // '\002'
        {
            AdLoadFailDialog guidedialogfragment = (AdLoadFailDialog)target;
            // Marked before the activity check, so the retry is recorded even when the fragment is
            // detached.
            guidedialogfragment.closeOnDismiss = true;
            // Dismissing and retrying both need an attached activity. With the fragment detached,
            // neither runs.
            if (guidedialogfragment.getActivity() != null)
            {
                guidedialogfragment.dismissSafely(guidedialogfragment.getActivity());
                guidedialogfragment.onRetry();
            }
            return;
        }

        case 0: // '\0'
        {
            VideoNewsDetailActivity videonewsdetailactivity = (VideoNewsDetailActivity)target;
            // Only a non-null, liked item reaches the presenter; any other click is ignored.
            if (videonewsdetailactivity.currentNews != null && videonewsdetailactivity.currentNews.liked)
            {
                videonewsdetailactivity.getPresenter().onVideoStarted(videonewsdetailactivity.currentNews);
            }
            return;
        }

        case 1: // '\001'
        {
            AllLocalVideoListFragment alllocalvideolistfragment = (AllLocalVideoListFragment)target;
            // In cast pick mode, storage permission is requested through the host activity's
            // helper. A host that is not a VDBaseActivity skips the request.
            if (alllocalvideolistfragment.isCastPickMode)
            {
                FragmentActivity fragmentactivity = alllocalvideolistfragment.requireActivity();
                if (fragmentactivity instanceof VDBaseActivity)
                {
                    ((VDBaseActivity)fragmentactivity).permissionHelper.requestStoragePermission(new SearchDispatchRunnable(alllocalvideolistfragment, 3), new ModelRequestTask(0));
                }
            } else
            if (alllocalvideolistfragment.getParentFragment() instanceof LocalTabFragment)
            {
                // Outside pick mode, only a LocalTabFragment parent is handled; any other parent
                // makes the click do nothing.
                LocalTabFragment localtabfragment = (LocalTabFragment)alllocalvideolistfragment.getParentFragment();
                String[] permissions = WebConfig.getPermissions();
                // If any required permission is missing, all-file access is requested. When every
                // permission is already granted, the child lists are simply refreshed.
                if (!localtabfragment.permissionHelper.hasAllPermissions(permissions))
                {
                    EventTracker.getInstance().trackEvent("request_media", null);
                    localtabfragment.requestAllFilePermission();
                    // After the request starts, the lock controller and the ads manager are each
                    // flagged for the next return to the foreground.
                    LockController.getInstance();
                    Context context = localtabfragment.requireContext();
                    LockController.getInstance().passLockForNextGoForeground(context);
                    AdsManager.getInstance();
                    AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
                } else
                {
                    localtabfragment.refreshChildLists();
                }
            }
            return;
        }
        }
    }
}
