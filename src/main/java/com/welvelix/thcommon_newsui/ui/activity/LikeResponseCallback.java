/*
 * Logs the outcome of a like request for a news item at debug level and does nothing else: an
 * error is logged together with its ApiError, and onCleared is logged as a success with an empty
 * message.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import error.ApiError;
import app.callback2.CommentCallback;

public final class LikeResponseCallback implements CommentCallback {
    @Override
    public final void onLoaded(@NonNull ApiError apiError) {
        NewsSummaryActivity.logger.debug("requestLikeNewsItem onResponseError = " + apiError);
    }

    @Override
    public final void onCleared() {
        NewsSummaryActivity.logger.debug("requestLikeNewsItem onResponseSuccess = ");
    }
}
