/*
 * Defers a search failure report: kind 0 turns the stored IOException into an ApiError with code
 * 10001, using its message or an empty string when that is null, and hands it to onSearchError;
 * other types do nothing.
 */
package app.news;

import com.welvelix.thcommon_newsui.domain.presenter.SearchResultCallback;

import java.io.IOException;

import error.ApiError;

public final class SearchResultRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object error;

    public SearchResultRunnable(int i, Object target, Object error) {
        this.type = i;
        this.target = target;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                SearchResultCallback searchCallback = (SearchResultCallback) this.target;
                // An error that is not an IOException makes this cast throw ClassCastException.
                Throwable failure = (IOException) this.error;
                searchCallback.onSearchError(new ApiError(10001, failure.getMessage() == null ? "" : failure.getMessage()));
                return;
            default:
                // (Other types ran a library executor's lambda merged here; no app code posts
                // it.)
                return;
        }
    }
}
