/*
 * Handles the result of a video news list load for the For You tab. Both paths clear the
 * presenter's loading flag, then stop if no view is active. Otherwise they notify the view and
 * track an event that includes the elapsed-time bucket since startTime. On success the view gets
 * the playable items with the next cursor; on failure it clears the list.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;

import analytics.EventTracker;
import callbacks.VideoNewsCallback;
import error.ApiError;
import news.model.VideoNewsPageData;
import app.ui.contract.VideoListView;
import com.welvelix.thcommon_newsui.manager.PlaybackFailedManager;
import news.holder.VideoNewsState;
import tts.ElapsedBuckets;

import java.util.HashMap;
import java.util.List;

public final class VideoNewsListener implements VideoNewsCallback {
    public final VideoNewsPresenter presenter;
    public final long startTime;
    public final Context context;
    public final boolean fromCache;

    public VideoNewsListener(VideoNewsPresenter p, long startTime, Context context, boolean fromCache) {
        this.presenter = p;
        this.startTime = startTime;
        this.context = context;
        this.fromCache = fromCache;
    }

    @Override
    public final void onLoaded(@NonNull VideoNewsPageData resp) {
        VideoNewsPresenter presenter = this.presenter;
        int count = 0;
        // The flag is reset before the view check, so it is cleared even when no view is there to
        // show the result.
        presenter.loading = false;
        VideoListView view = presenter.getActiveView();
        if (view == null) {
            return;
        }
        view.onAttached();
        view.onLoadingDone();
        List<VideoNewsInfo> list = resp.getVideoList();
        if (list != null) {
            // A null video list counts as zero items, which also fires the empty event below.
            count = list.size();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("tab", "for_you");
        map.put("used_time", ElapsedBuckets.getLoadTimeBucketWide(startTime));
        map.put("news_count", count);
        EventTracker.getInstance().trackEvent("NET_SuccessLoadVideoNewsList", map);
        // The empty event is tracked in addition to the success event, not instead of it.
        if (count == 0) {
            HashMap<String, Object> emptyMap = new HashMap<>();
            emptyMap.put("tab", "for_you");
            EventTracker.getInstance().trackEvent("ACT_ShowVideoNewsEmpty", emptyMap);
        }
        // news_count above counts the items before filterPlayableItems runs, so it can differ from
        // what the view receives.
        List<VideoNewsState> newsList = PlaybackFailedManager.filterPlayableItems(context, resp.getVideoList());
        // fromCache comes from the constructor and is passed to the view unchanged.
        view.onResultLoaded(resp.getNextCursor(), newsList, fromCache);
    }

    @Override
    public final void onFailed(@NonNull ApiError error) {
        VideoNewsPresenter presenter = this.presenter;
        presenter.loading = false;
        VideoListView view = presenter.getActiveView();
        if (view == null) {
            return;
        }
        view.onAttached();
        view.onLoadingDone();
        HashMap<String, Object> map = new HashMap<>();
        map.put("tab", "for_you");
        map.put("used_time", ElapsedBuckets.getLoadTimeBucketWide(startTime));
        // Every failure is tracked with the reason "network", whatever the ApiError says.
        map.put("reason", "network");
        EventTracker.getInstance().trackEvent("NET_FailLoadVideoNewsList", map);
        view.onListCleared();
    }
}
