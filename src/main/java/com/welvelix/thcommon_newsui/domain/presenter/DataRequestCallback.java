/*
 * Delivers a news-list request's result to the view of a NewsDataPresenter. Both paths fetch the
 * view through getAttachedView at delivery time, so a detached view or a dead context drops the
 * result. manualPullRefresh is used only in the success log line.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.ui.contract.NewsPresenterContract;
import error.ApiError;
import error.ApiException;
import news.model.NewsListResponse;

public final class DataRequestCallback {

    public final NewsDataPresenter presenter;
    public final boolean manualPullRefresh;

    public DataRequestCallback(NewsDataPresenter presenter, boolean manualPullRefresh) {
        this.presenter = presenter;
        this.manualPullRefresh = manualPullRefresh;
    }

    public final void onResponseError(@NonNull ApiException e, boolean isFromCache) {
        NewsDataPresenter.LOG.debug(("onResponseError. isFromCache =  " + isFromCache));
        NewsPresenterContract view = NewsDataPresenter.getAttachedView(this.presenter);
        if (view != null) {
            // Passes true only when the failure is an ApiError, and false for any other
            // ApiException.
            view.onLoadingChanged(e instanceof ApiError);
        }
    }

    public final void onResponseSuccess(@NonNull NewsListResponse data, boolean isFromCache, boolean isContentUnchanged) {
        StringBuilder builder = new StringBuilder();
        NewsDataPresenter.LOG.debug(builder.append(("onResponseSuccess. isFromCache =  ")).append(isFromCache).append((", isContentUnchanged = ")).append(isContentUnchanged).append((", isManualPullRefresh = ")).append(manualPullRefresh).toString());
        // isFromCache and isContentUnchanged are only logged, and the view gets the response
        // whatever their values.
        NewsPresenterContract view = NewsDataPresenter.getAttachedView(this.presenter);
        if (view != null) {
            view.onCategoryChanged(data);
        }
    }
}
