/*
 * Click handler for a daily-news row. If the row's "more" panel is open, the click only closes it.
 * Otherwise it logs the click and, when the adapter has a listener, opens the item's summary. In
 * both cases it then marks no row as expanded and asks the adapter to redraw with the "more_view"
 * payload.
 */
package app.explore.ui;

import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.HotDailyNewsActivity;

import analytics.EventTracker;

public final class PositionListener implements View.OnClickListener {

    public final NewsFeedCallback adapter;
    public final NewsFeedCallback.HotDailyNewsViewHolder holder;
    public final NewsInfo newsInfo;

    public PositionListener(NewsFeedCallback adapter, NewsFeedCallback.HotDailyNewsViewHolder holder, NewsInfo newsInfo) {
        this.adapter = adapter;
        this.holder = holder;
        this.newsInfo = newsInfo;
    }

    @Override
    public void onClick(View v) {
        if (holder.moreOperateContainer.getVisibility() == View.VISIBLE) {
            holder.moreOperateContainer.setVisibility(View.GONE);
        } else {
            if (adapter.listener != null) {
                EventTracker.getInstance().trackEvent("CLK_DailyBriefNews", null);

                // The listener's target must be a HotDailyNewsActivity, or this cast throws.
                HotDailyNewsActivity activity = (HotDailyNewsActivity) adapter.listener.target;
                activity.openNewsSummary(newsInfo);
            }
        }

        // Collapse the expanded "more" view and refresh the row that had it
        adapter.lastPosition = adapter.moreViewPosition;
        // -1 means no row has its panel open; lastPosition keeps the old row so that row can be
        // redrawn.
        adapter.moreViewPosition = -1;
        adapter.notifyItemChanged(-1, "more_view");
        adapter.notifyItemChanged(adapter.lastPosition, "more_view");
    }
}
