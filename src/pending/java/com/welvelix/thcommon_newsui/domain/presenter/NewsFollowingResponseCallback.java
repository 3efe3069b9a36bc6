package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.news.FollowingNewsCallback;
import error.ApiError;
import error.ApiException;
import helper.DebugLogger;
import news.model.NewsListResponse;
import views.NewsFollowingView;

/**
 * Following callback without caching. Content is always reported as changed (false).
 */
public final class NewsFollowingResponseCallback implements FollowingNewsCallback {
    public final NewsFollowingPresenter presenter;

    public NewsFollowingResponseCallback(NewsFollowingPresenter newsFollowingPresenter) {
        this.presenter = newsFollowingPresenter;
    }

    @Override
    public final void onFollowingResponseError(@NonNull ApiException error, boolean isFromCache) {
        DebugLogger.logWithFlag("onResponseError. isFromCache =  ", isFromCache, NewsFollowingPresenter.LOG);
        final NewsFollowingView view = presenter.getView();
        // Errors are dropped when no view is attached. The flag says whether the error is an
        // ApiError.
        if (view != null) {
            view.showFollowingError(error instanceof ApiError);
        }
    }

    @Override
    public final void onFollowingResponseSuccess(@NonNull NewsListResponse response,
                                           @Nullable String jsonStr, boolean isFromCache) {
        DebugLogger.logWithFlag("onResponseSuccess. isFromCache =  ", isFromCache, NewsFollowingPresenter.LOG);
        final NewsFollowingView view = presenter.getView();
        if (view != null) {
            // false means content changed, so the view always treats the data as new.
            view.showFollowingNews(response, isFromCache, false);
        }

    }
}
