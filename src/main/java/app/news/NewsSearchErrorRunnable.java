/*
 * Carries an error code and message to a SearchSuggestionCallback and builds the ApiError only
 * when run, so posting it to a handler delivers the error on that handler's thread.
 */
package app.news;

import com.welvelix.thcommon_newsui.domain.presenter.SearchSuggestionCallback;

import error.ApiError;

/** 搜索错误 Runnable，把错误码和错误信息回调给搜索回调 */
public final class NewsSearchErrorRunnable implements Runnable {
    public final SearchSuggestionCallback callback;
    public final int errorCode;
    public final String errorMessage;

    public NewsSearchErrorRunnable(SearchSuggestionCallback callback,
                                   int errorCode,
                                   String errorMessage) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        ApiError apiError = new ApiError(errorCode, errorMessage);
        callback.onSuggestionError(apiError);
    }
}
