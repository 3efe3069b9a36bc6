/*
 * Receives the result of a similar-news load for one list position and passes it to the
 * NewsDataPresenter's attached view. Nothing is delivered when no view is attached. Both outcomes
 * log whether the result came from the cache.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import error.ApiError;
import error.ApiException;
import app.ui.contract.NewsPresenterContract;

import java.util.List;

public final class SimilarNewsListener {
    public final NewsDataPresenter presenter;
    public final int position;

    public SimilarNewsListener(NewsDataPresenter p, int position) {
        presenter = p;
        this.position = position;
    }

    public void onResponseError(@NonNull ApiException error, boolean isFromCache) {
        NewsDataPresenter.LOG.debug("loadSimilarNewsList onResponseError. isFromCache =  " + isFromCache);
        NewsPresenterContract v = NewsDataPresenter.getAttachedView(presenter);
        if (v != null) {
            // The flag is true only for an ApiError, such as the no-network error built by the
            // loaders. Any other ApiException subtype gives false.
            v.onVisibilityChanged(position, error instanceof ApiError);
        }
    }

    public void onResponseSuccess(@NonNull List<NewsInfo> newsList, boolean isFromCache) {
        NewsDataPresenter.LOG.debug("loadSimilarNewsList onResponseSuccess. isFromCache =  " + isFromCache);
        NewsPresenterContract v = NewsDataPresenter.getAttachedView(presenter);
        if (v != null) {
            v.onItemsUpdated(position, newsList);
        }
    }
}
