/*
 * Callback that only writes debug log lines for a not-interested news request; the error path
 * ignores the ApiError's details, and neither path changes any state.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import error.ApiError;

public final class NotInterestedCallback implements CommentCallback {
    @Override
    public final void onLoaded(@NonNull ApiError apiError) {
        TopicFollowingActivity.LOG.debug("requestNotInterestedNewsItem onResponseError = ");
    }

    @Override
    public final void onCleared() {
        TopicFollowingActivity.LOG.debug("requestNotInterestedNewsItem onResponseSuccess = ");
    }
}
