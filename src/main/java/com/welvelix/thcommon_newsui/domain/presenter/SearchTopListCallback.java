/*
 * Delivers the result of a top-list request to the search view, guarded by a request id that must
 * still equal the presenter's suggestionSeq. A mismatch, such as after onFinished increments the
 * counter, logs and drops the result. Current keywords or errors go to the view only through
 * getAttachedView, which returns null for a detached view or a dead context.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.ui.contract.NewsSearchView;
import error.ApiError;

import java.util.List;

public final class SearchTopListCallback {

    public final NewsSearchPresenter presenter;
    public final int requestId;

    public SearchTopListCallback(NewsSearchPresenter presenter, int requestId) {
        this.presenter = presenter;
        this.requestId = requestId;
    }

    public final void onTopListLoaded(@NonNull List<String> keywords) {
        NewsSearchPresenter presenter = this.presenter;
        // A newer request has started; its result replaces this one.
        if (presenter.suggestionSeq.get() != this.requestId) {
            NewsSearchPresenter.LOG.debug("ignore stale search top list. size = " + keywords.size());
            return;
        }
        NewsSearchView view = presenter.getAttachedView();
        if (view != null) {
            view.onTagsLoaded(keywords);
        }
    }

    public final void onTopListError(@NonNull ApiError error){
        NewsSearchPresenter presenter = this.presenter;
        int activeSeq = presenter.suggestionSeq.get();
        int requestId = this.requestId;
        // Example: a request with id 5 while suggestionSeq is now 6 after onFinished; the error is
        // logged with its message and never shown.
        if (activeSeq != requestId) {
            NewsSearchPresenter.LOG.debug(("ignore stale search top list error. msg = ") + error.message);
            return;
        }
        NewsSearchPresenter.LOG.debug(("onResponseError. isFromCache =  false"));
        NewsSearchView view = presenter.getAttachedView();
        if (view != null) {
            view.onDetailHidden(error);
        }
    }
}
