/*
 * Handles item actions from the news list on NewsFollowingActivity. A click opens the news summary
 * with "follow" as both source values and logs the view, a dislike does nothing, and a like looks
 * up the news source by the item's domain and sends one of two NewsRequests calls for that source
 * id, picked by the followed flag.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import analytics.EventTracker;
import app.explore.ui.NewsListAdapter2;
import app.music.ui.MusicAnalytics;
import app.tasks2.NewsRequests;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

public final class FollowingNewsItemListener implements NewsListAdapter2.NewsActionListener {

    public final NewsFollowingActivity activity;

    public FollowingNewsItemListener(NewsFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewsClick(NewsInfo item) {

        NewsSummaryActivity.start(activity, item, "follow", "follow");
        MusicAnalytics.logEvent("from", "follow_news", EventTracker.getInstance(), "CLK_ViewNews");
    }

    @Override
    public void onNewsDislike(NewsInfo item) {
    }

    @Override
    public void onNewsLike(NewsInfo item, boolean followed) {
        // If no known source matches the item's domain, no request is sent.
        final NewsSourceItemInfo info = NewsSourceManager.getInstance().findByDomain(item.getDomain());
        if (info != null) {
            int sourceId = info.getId();
            if (followed) {
                // The return stops the second call from also running when followed is true; either
                // call reports only to NotInterestedCallback2's log lines.
                NewsRequests.fetchAppInstanceIdAsync(this.activity, sourceId, new NotInterestedCallback2());
                return;
            }
            NewsRequests.fetchAppInstanceId(this.activity, sourceId, new NotInterestedCallback2());
        }
    }
}
