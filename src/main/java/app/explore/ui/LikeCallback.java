/*
 * Records each outcome through the NewsListAdapter2 logger: onLoaded appends the ApiError to an
 * error message, and onCleared writes the success message alone.
 */
package app.explore.ui;

import androidx.annotation.NonNull;

import error.ApiError;
import app.callback2.CommentCallback;

/**
 * Logs the result of a requestLikeNewsItem call.
 */
public final class LikeCallback implements CommentCallback {
    @Override
    public final void onLoaded(@NonNull ApiError apiError) {
        NewsListAdapter2.logger.log("requestLikeNewsItem onResponseError = " + apiError);
    }

    @Override
    public final void onCleared() {
        NewsListAdapter2.logger.log("requestLikeNewsItem onResponseSuccess = ");
    }
}
