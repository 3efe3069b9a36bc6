/*
 * Carries one search request's id, page number and type, so its result can be checked against
 * NewsSearchResultPresenter.searchSeq when it arrives. A result whose id no longer matches is
 * logged and dropped. Otherwise it reaches the paged view only while that view is alive; fragments
 * are judged by fragment state and other views by their context.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.contract.PagedView;
import error.ApiError;

import java.util.List;
import tts.NewsThreads;

public final class SearchResultCallback {

    public final NewsSearchResultPresenter presenter;
    /**
     * Compared with searchSeq at delivery; only an equal value lets the result or error through.
     */
    public final int requestId;
    /**
     * Handed back to the view with the results or the error, and written to the log lines.
     */
    public final int pageNumber;
    public final String type;

    public SearchResultCallback(NewsSearchResultPresenter presenter, int requestId, int pageNumber, String type) {
        this.presenter = presenter;
        this.requestId = requestId;
        this.pageNumber = pageNumber;
        this.type = type;
    }

    /**
     * Delivers one page of search results, unless a newer search or destroy has changed searchSeq.
     */
    public final void onSearchResult(@NonNull List results) {
        NewsSearchResultPresenter presenter = this.presenter;
        // Example: a request made with id 3, after which onEmpty bumps searchSeq to 4; this check
        // sees 4 != 3 and returns without touching the view.
        if (presenter.searchSeq.get() != this.requestId) {
            NewsSearchResultPresenter.LOG.debug("ignore stale search success. pageNum = " + pageNumber + ", type = " + type);
            return;
        }
        NewsSearchResultPresenter.LOG.debug("onResponseSuccess. pageNum = " + pageNumber + ", type = " + type + ", isFromCache = false");
        PagedView view = presenter.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Fragments are checked by fragment state and other views by context; a dead view drops
        // the results.
        boolean alive = view instanceof Fragment ? NewsThreads.isFragmentAlive((Fragment) view)
                : context != null && NewsThreads.isContextAlive(context);
        if (alive) {
            view.onPageLoaded(pageNumber, results);
        }
    }

    /**
     * Applies the same staleness and liveness checks as onSearchResult, then reports the error and
     * the page number to the view through onItemClicked.
     */
    public final void onSearchError(@NonNull ApiError e) {
        NewsSearchResultPresenter presenter = this.presenter;
        int currentSeq = presenter.searchSeq.get();
        int requestId = this.requestId;
        String type = this.type;
        int pageNum = this.pageNumber;
        if (currentSeq != requestId) {
            NewsSearchResultPresenter.LOG.debug("ignore stale search error. pageNum = " + pageNum + ", type = " + type + ", msg = " + e.message);
            return;
        }
        NewsSearchResultPresenter.LOG.debug("onResponseError. pageNum = " + pageNum + ", type = " + type + ", isFromCache = " + false);
        PagedView view = presenter.view;
        if (view != null) {
            Context context = view.getContext();
            boolean alive;
            // A non-fragment view with a null context counts as dead, so the error is dropped.
            if (view instanceof Fragment){
                alive = NewsThreads.isFragmentAlive((Fragment) view);
            } else if(context != null) {
                alive = NewsThreads.isContextAlive(context);
            } else {
                Handler mainHandler = NewsThreads.MAIN_HANDLER;
                alive = false;
            }
            if (!alive) {
                view = null;
            }
        } else {
            view = null;
        }
        // view is non-null here only if it was attached and judged alive above.
        if (view != null) {
            view.onItemClicked(e, pageNum);
        }
    }
}
