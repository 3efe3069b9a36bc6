/*
 * Delivers the result of a suggestion request to the search view, tagged with a request id that is
 * compared against suggestionSeq. Results and errors whose id no longer matches are logged and
 * dropped, for example after onFinished bumps the counter. Current ones reach the view only
 * through getAttachedView, so a detached view or a dead context also drops them.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.ui.contract.NewsSearchView;
import error.ApiError;

import java.util.List;

public final class SearchSuggestionCallback {

    public final NewsSearchPresenter presenter;
    public final int requestId;

    public SearchSuggestionCallback(NewsSearchPresenter presenter, int requestId) {
        this.presenter = presenter;
        this.requestId = requestId;
    }

    public final void onSuggestionsLoaded(@NonNull List<String> suggestions) {
        NewsSearchPresenter presenter = this.presenter;
        // A newer suggestion request has started; its result replaces this one.
        if (presenter.suggestionSeq.get() != this.requestId) {
            NewsSearchPresenter.LOG.debug("ignore stale search suggestions. size = " + suggestions.size());
            return;
        }
        NewsSearchView view = presenter.getAttachedView();
        if (view != null) {
            view.onKeywordsLoaded(suggestions);
        }
    }

    public final void onSuggestionError(@NonNull ApiError error){
        NewsSearchPresenter presenter = this.presenter;
        int activeSeq = presenter.suggestionSeq.get();
        int requestId = this.requestId;
        // Stale errors are dropped the same way as stale suggestions, so a cancelled request's
        // failure never reaches the view.
        if (activeSeq != requestId) {
            NewsSearchPresenter.LOG.debug(("ignore stale search suggestions error. msg = ") + error.message);
            return;
        }
        NewsSearchPresenter.LOG.debug(("onResponseError. isFromCache =  false"));
        NewsSearchView view = presenter.getAttachedView();
        if (view != null) {
            view.onDetailShown(error);
        }
    }
}
