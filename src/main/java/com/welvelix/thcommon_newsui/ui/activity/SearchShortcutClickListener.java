/*
 * Handles two click actions by mode: mode 1 shows the clear-history confirmation dialog over the
 * browser URL edit screen, and any other mode opens the news search screen from the video tab
 * after logging a search click event.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

import java.util.HashMap;

import analytics.EventTracker;
import app.ui2.NewsTabFragment;
import app.ads2.SegmentEventMap;

public final class SearchShortcutClickListener implements View.OnClickListener {

    public final int mode;
    public SearchShortcutClickListener(Object handler, int ac) {
        this.mode = ac;
        this.target = handler;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            // kind 0 is built nowhere; it named NewsSummaryActivity.playSummary of another version
            case 1:
                // The dialog is shown through the browser screen itself under the tag
                // ClearHistoryConfirmDialogFragment.
                new WebBrowserEditUrlActivity.ClearHistoryDialogFragment().showSafely((WebBrowserEditUrlActivity) target, "ClearHistoryConfirmDialogFragment");
                return;
            default:
                Fragment newsTabFragment = (NewsTabFragment) this.target;
                // The event carries a single parameter naming the video tab as the source.
                HashMap eventParams = SegmentEventMap.newSingletonMap("source", "video_tab");
                EventTracker.getInstance().trackEvent("CLK_SearchVideoNews", eventParams);
                Context context = newsTabFragment.requireContext();
                if (context != null) {
                    Intent searchIntent = new Intent(context, NewsSearchActivity.class);
                    // The search screen receives 1 under initial_tab to choose the tab it starts
                    // on.
                    searchIntent.putExtra("initial_tab", 1);
                    context.startActivity(searchIntent);
                    return;
                }
                return;
        }
    }

    public final Object target;
}
