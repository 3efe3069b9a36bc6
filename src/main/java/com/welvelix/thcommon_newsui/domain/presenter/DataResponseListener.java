/*
 * Implements ForYouNewsCallback for a NewsDataPresenter and forwards each of its three events to
 * one method of the attached view: a failure, a fresh or cached response, and a local response.
 * Each path looks the view up through getAttachedView at delivery time, so a result arriving after
 * the view detaches or its context dies is dropped. manualPullRefresh only feeds the log lines.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.callback2.ForYouNewsCallback;
import app.ui.contract.NewsPresenterContract;
import error.ApiError;
import error.ApiException;
import news.model.ForYouNewsResponse;

public final class DataResponseListener implements ForYouNewsCallback {

    public final NewsDataPresenter presenter;
    public final boolean manualPullRefresh;

    public DataResponseListener(NewsDataPresenter presenter, boolean manualPullRefresh) {
        this.presenter = presenter;
        this.manualPullRefresh = manualPullRefresh;
    }

    @Override
    public final void onToggled(@NonNull ApiException e, boolean isFromCache) {
        NewsDataPresenter.LOG.debug(("onResponseError. isFromCache =  " + isFromCache));
        NewsPresenterContract view = NewsDataPresenter.getAttachedView(this.presenter);
        if (view != null) {
            // The flag is true only for ApiError failures and false for other ApiException
            // subclasses.
            view.onRefreshingChanged(e instanceof ApiError);
        }
    }

    @Override
    public final void onUpdated(@NonNull ForYouNewsResponse data, boolean isFromCache, boolean isContentUnchanged) {
        StringBuilder builder = new StringBuilder();
        NewsDataPresenter.LOG.debug(builder.append(("onResponseSuccess. isFromCache =  ")).append(isFromCache).append((", isContentUnchanged = ")).append(isContentUnchanged).append((", isManualPullRefresh = ")).append(manualPullRefresh).toString());
        NewsPresenterContract view = NewsDataPresenter.getAttachedView(this.presenter);
        if (view != null) {
            view.onChannelRemoved(data);
        }
    }

    @Override
    public final void onRemoved(@NonNull ForYouNewsResponse data) {
        StringBuilder builder = new StringBuilder();
        // This is the local-response path, so the log line hardcodes isFromCache as true and
        // isContentUnchanged as false instead of taking them as parameters.
        NewsDataPresenter.LOG.debug(builder.append(("onResponseLocal. isFromCache =  true, isContentUnchanged = false, isManualPullRefresh = ")).append(manualPullRefresh).toString());
        NewsPresenterContract view = NewsDataPresenter.getAttachedView(this.presenter);
        if (view != null) {
            view.onChannelAdded(data);
        }
    }
}
