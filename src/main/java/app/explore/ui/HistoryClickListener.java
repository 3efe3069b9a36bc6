/*
 * Runs a search for a keyword from the search history list. On click it opens
 * NewsSearchResultActivity from the NewsSearchActivity reached through the adapter's listener,
 * with the keyword and a starting tab taken from the activity's current tab. It then calls
 * showHistory on that activity and logs a CLK_SearchPageFunction event.
 */
package app.explore.ui;

import android.content.Intent;
import android.view.View;

import analytics.EventTracker;
import app.logging.Logger2;
import app.music.ui.MusicAnalytics;
import com.welvelix.thcommon_newsui.ui.activity.NewsSearchActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsSearchResultActivity;
import com.welvelix.thcommon_newsui.ui.activity.TrackSelectionFactory;

public final class HistoryClickListener implements View.OnClickListener {
    public final SearchHistoryAdapter.ViewHolder holder;
    public final String keyword;

    public HistoryClickListener(SearchHistoryAdapter.ViewHolder viewHolder, String keyword) {
        this.holder = viewHolder;
        this.keyword = keyword;
    }

    @Override
    public final void onClick(View view) {
        // -1 means the holder is no longer bound to a row, so a late click on a removed row does
        // nothing.
        if (this.holder.getBindingAdapterPosition() != -1) {
            TrackSelectionFactory trackSelector = this.holder.adapter.listener;

            // Without a listener there is no activity to start the search from.
            if (trackSelector != null) {
                NewsSearchActivity activity = (NewsSearchActivity) trackSelector.selector;
                int selectedTab = activity.selectedTab;
                Logger2 logger = NewsSearchResultActivity.LOG;
                Intent intent = new Intent(activity, NewsSearchResultActivity.class);
                intent.putExtra("search_keyword", this.keyword);
                // Only tabs 1 and 2 carry over; any other selected tab, such as 3 or -1, starts
                // the results on tab 0.
                intent.putExtra("initial_tab", (selectedTab == 1 || selectedTab == 2) ? selectedTab : 0);
                activity.startActivity(intent);
                activity.showHistory();
                MusicAnalytics.logEvent("function", "history", EventTracker.getInstance(), "CLK_SearchPageFunction");
            }
        }
    }
}
