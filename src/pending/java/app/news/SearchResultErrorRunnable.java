/*
 * Defers a search error report: run builds an ApiError from the stored code and message exactly as
 * given, with no null substitution for the message, and passes it to the SearchCallback's onError.
 */
package app.news;

import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchResultPresenter;

import error.ApiError;

public final class SearchResultErrorRunnable implements Runnable {
    public final NewsSearchResultPresenter.SearchCallback callback;
    public final int code;
    public final String message;

    public SearchResultErrorRunnable(NewsSearchResultPresenter.SearchCallback searchCallback, int code, String message) {
        this.callback = searchCallback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        ApiError networkException = new ApiError(this.code, this.message);
        this.callback.onError(networkException);
    }
}
