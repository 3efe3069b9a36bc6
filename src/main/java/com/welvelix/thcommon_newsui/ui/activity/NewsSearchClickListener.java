/*
 * Two click handlers, chosen by action code. Code 0 clears the news search box when it holds text.
 * Every other code opens the download task's URL from the downloading-more dialog in the main
 * activity's browser, logs the visit and closes the dialog.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;

import app.music.ui.MusicAnalytics;
import app.ui2.DownloadingListFragment;
import analytics.EventTracker;

// Shared click listener; the action selects which handler runs on the target
public final class NewsSearchClickListener implements android.view.View.OnClickListener
{
    public final int action;
    public final Object target;

    public NewsSearchClickListener(Object targetObject, int i)
    {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
        default:
            DownloadingListFragment.DownloadingMoreDialogFragment downloadingmoredialogfragment = (DownloadingListFragment.DownloadingMoreDialogFragment)target;
            FragmentActivity fragmentactivity = downloadingmoredialogfragment.getActivity();
            // Only a MainActivity host can open the URL. Under any other host, the click does
            // nothing and the dialog stays open.
            if (fragmentactivity instanceof MainActivity)
            {
                MusicAnalytics.logEvent("source", "open_website", EventTracker.getInstance(), "visit_web_page");
                ((MainActivity)fragmentactivity).openBrowserUrl(downloadingmoredialogfragment.taskData.url, false, false);
                downloadingmoredialogfragment.dismiss();
                return;
            }
            break;

        case 0: // '\0'
            NewsSearchActivity newssearchactivity = (NewsSearchActivity)target;
            Editable editable = newssearchactivity.getBinding().etvSearch.getText();
            // Text that trims to empty, such as spaces only, is left as it is; only real text is
            // cleared.
            if (!TextUtils.isEmpty(editable != null ? editable.toString().trim() : ""))
            {
                newssearchactivity.getBinding().etvSearch.setText("");
                return;
            }
            break;
        }
    }
}
