/*
 * Result callback for a request to dislike a news item; both outcomes are only logged at debug
 * level, an error together with its details, a success with a fixed message.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import error.ApiError;

public final class DisLikeResponseCallback implements CommentCallback {
    @Override
    public final void onLoaded(@NonNull ApiError apiError) {
        NewsSummaryActivity.logger.debug("requestDisLikeNewsItem onResponseError = " + apiError);
    }

    @Override
    public final void onCleared() {
        NewsSummaryActivity.logger.debug("requestDisLikeNewsItem onResponseSuccess = ");
    }
}
