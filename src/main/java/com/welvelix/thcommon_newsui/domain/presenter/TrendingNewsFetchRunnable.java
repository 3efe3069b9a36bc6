/*
 * Supplies trending news when the network request could not be started. It first reads the hot
 * daily news cache; if that yields no items, it reads the local tree in slot 2 as a
 * NewsFeedResponse. It posts a TrendingNewsResultRunnable only when one of the two sources has
 * items.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import app.news.NewsCacheManager;
import error.NewsCacheException;
import news.model.NewsFeedResponse;
import news.model.NewsListRequest;
import news.model.NewsListResponse;
import com.welvelix.common.AppContext;

public final class TrendingNewsFetchRunnable implements Runnable {
    public final NewsSearchPresenter presenter;
    public final Context context;
    public final NewsListRequest request;
    public final int requestId;

    public TrendingNewsFetchRunnable(int requestId, Context context,
                              NewsSearchPresenter presenter, NewsListRequest request) {
        this.presenter = presenter;
        this.context = context;
        this.request = request;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        Context context = this.context;
        NewsListRequest request = this.request;
        NewsListResponse healthLiveHotDailyNews = null;
        try {
            healthLiveHotDailyNews =
                    NewsCacheManager.getInstance().getHotDailyNewsCache(context, request);
        } catch (NewsCacheException e) {
            NewsSearchPresenter.LOG.error(null,
                    e);
        }
        if (!NewsSearchPresenter.hasItems(healthLiveHotDailyNews)) {
            final NewsFeedResponse fallbackNewsSource =
                    (NewsFeedResponse) NewsSearchPresenter.loadLocalTree(context, 2, NewsFeedResponse.class);
            // A null local tree leaves the empty cache result in place.
            if (fallbackNewsSource != null) {
                healthLiveHotDailyNews = fallbackNewsSource.getData();
            }
        }
        // Checked again after the fallback, so if both sources are empty nothing is posted and the
        // view is not touched.
        if (NewsSearchPresenter.hasItems(healthLiveHotDailyNews)) {
            AppContext.execute(new TrendingNewsResultRunnable(presenter, requestId,
                    healthLiveHotDailyNews));
        }
    }
}
