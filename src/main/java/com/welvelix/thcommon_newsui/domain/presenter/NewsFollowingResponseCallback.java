/*
 * Forwards a following-feed result to NewsFollowingPresenter's attached LoadingView without
 * reading or writing any disk copy: failures change the loading state, and successes are shown
 * with the unchanged-content flag always false.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import listener.FollowingNewsListener;
import app.ui.contract.LoadingView;
import error.ApiError;
import error.ApiException;
import news.model.NewsListResponse;

public final class NewsFollowingResponseCallback implements FollowingNewsListener {
    public final NewsFollowingPresenter presenter;

    public NewsFollowingResponseCallback(NewsFollowingPresenter newsFollowingPresenter) {
        this.presenter = newsFollowingPresenter;
    }

    @Override
    public final void onFailure(@NonNull ApiError error, boolean isFromCache) {
        NewsFollowingPresenter.LOG.debug("onResponseError. isFromCache =  " + isFromCache);
        // The view may be detached by the time the callback fires; a null view simply drops the
        // result.
        final LoadingView view = presenter.getAttachedView();
        if (view != null) {
            view.onLoadingStateChanged(error instanceof ApiError);
        }
    }

    @Override
    public final void onSuccess(@NonNull NewsListResponse response, @Nullable String jsonStr) {
        // The listener gets network results only; cached pages come through LoadFollowingTask.
        final boolean isFromCache = false;
        NewsFollowingPresenter.LOG.debug("onResponseSuccess. isFromCache =  " + isFromCache);
        final LoadingView view = presenter.getAttachedView();
        if (view != null) {
            // No stored copy is compared here, so the content is always reported as changed.
            view.onStateChanged(response, isFromCache, false);
        }

    }
}
