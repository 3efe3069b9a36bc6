/*
 * Receives the result of a video news list load for VideoNewsPresenter. Both outcomes require an
 * active view, then end the view's refreshing state and send an analytics event with tab
 * "following" and a load-time bucket derived from startTime. On success the list is filtered
 * through PlaybackFailedManager before it reaches the view, and an extra event marks an empty
 * list. On failure the list is cleared.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import callbacks.VideoNewsCallback;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;
import com.welvelix.thcommon_newsui.manager.PlaybackFailedManager;
import error.ApiError;
import news.model.VideoNewsPageData;
import tts.ElapsedBuckets;
import app.ui.contract.VideoListView;
import news.holder.VideoNewsState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoNewsListCallback implements VideoNewsCallback {
    public final VideoNewsPresenter presenter;
    /**
     * When the load started; both events turn it into a duration bucket through
     * ElapsedBuckets.getLoadTimeBucketWide.
     */
    public final long startTime;
    public final Context context;

    public VideoNewsListCallback(long startTime, Context context, VideoNewsPresenter presenter) {
        this.presenter = presenter;
        this.startTime = startTime;
        this.context = context;
    }

    @Override
    public final void onLoaded(@NonNull VideoNewsPageData response) {
        final VideoListView view = presenter.getActiveView();
        if (view == null) {
            // Returning here also skips analytics, because tracking happens after the view check.
            return;
        }
        view.onResumed();
        view.onListRefreshed();
        List<VideoNewsInfo> items = response.getVideoList();
        // A null list counts as 0 items, which also sends the empty-list event.
        final int videoNewsCount = items == null ? 0 : items.size();
        Map<String, Object> properties = new HashMap<>();
        properties.put("tab", "following");
        properties.put("used_time", ElapsedBuckets.getLoadTimeBucketWide(startTime));
        properties.put("news_count", videoNewsCount);
        EventTracker.getInstance().trackEvent("NET_SuccessLoadVideoNewsList", properties);
        if (videoNewsCount == 0) {
            Map<String, Object> emptyProperties = new HashMap<>();
            emptyProperties.put("tab", "following");
            EventTracker.getInstance().trackEvent("ACT_ShowVideoNewsEmpty",
                    emptyProperties);
        }
        List<VideoNewsInfo> items2 = response.getVideoList();

        // news_count was recorded before this filtering, so the event counts items before
        // unplayable ones are removed.
        List<VideoNewsState> videoNewsInfos = PlaybackFailedManager.filterPlayableItems(context, items2);
        view.onListReady(videoNewsInfos);
    }

    @Override
    public final void onFailed(@NonNull ApiError error) {
        final VideoListView view = presenter.getActiveView();
        if (view == null) {
            return;
        }
        view.onResumed();
        view.onListRefreshed();
        Map<String, Object> properties = new HashMap<>();
        properties.put("tab", "following");
        properties.put("used_time", ElapsedBuckets.getLoadTimeBucketWide(startTime));
        // Every failure is reported with reason "network", whatever the ApiError holds.
        properties.put("reason", "network");
        EventTracker.getInstance().trackEvent("NET_FailLoadVideoNewsList",
                properties);
        view.onListCleared();

    }

}
