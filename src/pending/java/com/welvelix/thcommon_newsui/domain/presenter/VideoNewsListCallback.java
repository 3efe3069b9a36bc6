package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import callback.VideoNewsCallback;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;
import com.welvelix.thcommon_newsui.manager.PlaybackFailedManager;
import error.ApiError;
import app.ads2.SegmentEventMap;
import model.VideoNewsListResponse;
import tts.ElapsedBuckets;
import views.VideoNewsView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports the result of a video news list load to the presenter's view and logs a load-time bucket
 * measured from startTime.
 */
public final class VideoNewsListCallback implements VideoNewsCallback {
    public final VideoNewsPresenter presenter;
    public final long startTime;
    public final Context context;

    public VideoNewsListCallback(long startTime, Context context, VideoNewsPresenter presenter) {
        this.presenter = presenter;
        this.startTime = startTime;
        this.context = context;
    }

    @Override
    public final void onLoadVideoNewsSuccess(@NonNull VideoNewsListResponse response) {
        final VideoNewsView view = presenter.getView();
        // The view may already be detached when the response arrives; nothing is tracked then.
        if (view == null) {
            return;
        }
        view.hideLoading();
        List<VideoNewsInfo> items = response.getItems();
        // A null item list counts as zero, so the empty event still fires.
        final int videoNewsCount = items == null ? 0 : items.size();
        Map<String, Object> properties = SegmentEventMap.of("tab", "following");
        properties.put("used_time", ElapsedBuckets.getLoadTimeBucketWide(startTime));
        properties.put("news_count", videoNewsCount);
        EventTracker.getInstance().trackEvent("NET_SuccessLoadVideoNewsList", properties);
        // Sent in addition to the success event, never instead of it.
        if (videoNewsCount == 0) {
            Map<String, Object> emptyProperties = SegmentEventMap.of("tab",
                    "following");
            EventTracker.getInstance().trackEvent("ACT_ShowVideoNewsEmpty",
                    emptyProperties);
        }
        List<VideoNewsInfo> items2 = response.getItems();

        // The view gets only the items that pass the playback filter, so it may show fewer than
        // news_count.
        List<VideoNewsInfo> videoNewsInfos = PlaybackFailedManager.filterPlayableItems(context, items2);
        view.showVideoNewsList(videoNewsInfos);
    }

    public final void onLoadVideoNewsFailed(@NonNull ApiError error) {
        final VideoNewsView view = presenter.getView();
        if (view == null) {
            return;
        }
        view.hideLoading();
        // The failure event always reports "network" as the reason, whatever the error.
        Map<String, Object> properties = new HashMap<>();
        properties.put("tab", "following");
        properties.put("used_time", ElapsedBuckets.getLoadTimeBucketWide(startTime));
        properties.put("reason", "network");
        EventTracker.getInstance().trackEvent("NET_FailLoadVideoNewsList",
                properties);
        view.showLoadFailed();

    }

}
