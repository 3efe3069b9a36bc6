/*
 * Handles actions from the topic following screen's news list: a click opens the news summary and
 * logs a view event, a dislike is ignored, and a like looks up the item's news source by domain
 * and sends a request for that source id. The notInterested flag picks between two NewsRequests
 * calls, each with its own response listener.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import analytics.EventTracker;
import app.tasks2.NewsRequests;
import app.explore.ui.NewsListAdapter2;
import app.music.ui.MusicAnalytics;

public final class TopicFollowingListener implements NewsListAdapter2.NewsActionListener {
    public final TopicFollowingActivity activity;

    public TopicFollowingListener(TopicFollowingActivity topicFollowingActivity) {
        this.activity = topicFollowingActivity;
    }

    @Override
    public final void onNewsClick(NewsInfo newsInfo) {
        TopicFollowingActivity topicFollowingActivity = this.activity;
        // news_source_detail is passed as both origin arguments of the summary screen and as the
        // from value of the analytics event.
        NewsSummaryActivity.start(topicFollowingActivity, newsInfo, "news_source_detail", "news_source_detail");
        MusicAnalytics.logEvent("from", "news_source_detail", EventTracker.getInstance(), "CLK_ViewNews");
    }

    @Override
    public final void onNewsDislike(NewsInfo newsInfo) {
    }

    @Override
    public final void onNewsLike(NewsInfo newsInfo, boolean notInterested) {
        NewsSourceItemInfo findByDomain = NewsSourceManager.getInstance().findByDomain(newsInfo.getDomain());
        // An item whose domain matches no known source sends no request at all.
        if (findByDomain != null) {
            int sourceId = findByDomain.getId();
            TopicFollowingActivity topicFollowingActivity = this.activity;
            // True uses the callback-style call with NotInterestedCallback; false uses the async
            // call with a NotInterestedResponseListener.
            if (notInterested) {
                NewsRequests.fetchAppInstanceId(topicFollowingActivity, sourceId, new NotInterestedCallback());
            } else {
                NewsRequests.fetchAppInstanceIdAsync(topicFollowingActivity, sourceId, new NotInterestedResponseListener());
            }
        }
    }
}
