/*
 * Only logs the outcome of a not-interested request to TopicFollowingActivity's logger. onLoaded
 * receives the ApiError of a failed response and onCleared marks success; neither changes any
 * state.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import error.ApiError;
import app.callback2.CommentCallback;
import app.logging.Logger2;

public final class NotInterestedResponseListener implements CommentCallback {
    @Override
    public final void onLoaded(@NonNull ApiError apiError) {
        Logger2 logger = TopicFollowingActivity.logger;
        logger.debug("requestNotInterestedNewsItem onResponseError = ");
    }

    @Override
    public final void onCleared() {
        Logger2 logger = TopicFollowingActivity.logger;
        logger.debug("requestNotInterestedNewsItem onResponseSuccess = ");
    }
}
