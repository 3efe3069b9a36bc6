/*
 * Handles the hot-daily trending result for one search-presenter request, identified by requestId.
 * Each callback first checks that searchSeq still equals requestId; if a newer request has
 * started, the result or error is only logged. For a current request, a non-empty response is
 * posted to the UI thread as a TrendingNewsResultRunnable. An error or an empty response is
 * instead handed to a TrendingNewsFetchRunnable through the presenter's executeTask as a fallback,
 * with the same id, context and request.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import error.ApiException;

import app.callback2.HotDailyNewsCallback;

import news.model.NewsListRequest;
import news.model.NewsListResponse;

import com.welvelix.common.AppContext;

public final class TrendingHotDailyCallback implements HotDailyNewsCallback {
    public final NewsSearchPresenter presenter;
    public final int requestId;
    public final Context context;
    public final NewsListRequest callback;

    public TrendingHotDailyCallback(final int requestId, final Context context, final NewsSearchPresenter presenter, final NewsListRequest callback) {
        this.presenter = presenter;
        this.requestId = requestId;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onItemAdded(@NonNull final ApiException error) {
        // For example, with requestId 3 and searchSeq already at 4, a newer search has begun, so
        // no fallback is started.
        if (this.presenter.searchSeq.get() == this.requestId) {
            NewsSearchPresenter.LOG.debug("request trending hot daily failed, use fallback. error = " + error);
            this.presenter.executeTask(new TrendingNewsFetchRunnable(this.requestId, this.context, this.presenter, this.callback));
        }
        else {
            NewsSearchPresenter.LOG.debug("ignore stale trending hot daily error. msg = " + error.message);
        }
    }

    @Override
    public final void onDetail(@NonNull final NewsListResponse response) {
        if (this.presenter.searchSeq.get() == this.requestId) {
            if (NewsSearchPresenter.hasItems(response)) {
                AppContext.runOnUiThread(new TrendingNewsResultRunnable(this.presenter, this.requestId, response));
            }
            else {
                NewsSearchPresenter.LOG.debug("hot daily trending response is empty, use fallback.");
                this.presenter.executeTask(new TrendingNewsFetchRunnable(this.requestId, this.context, this.presenter, this.callback));
            }
        }
        else {
            NewsSearchPresenter.LOG.debug("ignore stale trending hot daily success.");
        }
    }
}
