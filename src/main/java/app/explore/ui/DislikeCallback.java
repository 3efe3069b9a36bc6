/*
 * Writes both outcomes to the shared NewsListAdapter2 logger: onLoaded records the ApiError it
 * receives, while onCleared logs the success message with nothing appended.
 */
package app.explore.ui;

import androidx.annotation.NonNull;

import error.ApiError;
import app.callback2.CommentCallback;

/**
 * Logs the result of a requestDisLikeNewsItem call.
 */
public final class DislikeCallback implements CommentCallback {
    @Override
    public final void onLoaded(@NonNull ApiError apiError) {
        NewsListAdapter2.logger.log("requestDisLikeNewsItem onResponseError = " + apiError);
    }

    @Override
    public final void onCleared() {
        NewsListAdapter2.logger.log("requestDisLikeNewsItem onResponseSuccess = ");
    }
}
