package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import app.injection.ResponseCallback;
import error.ApiError;

/**
 * Result of a not-interested request; both outcomes are only logged.
 */
public final class NotInterestedCallback implements ResponseCallback {
    @Override
    public final void onResponseError(@NonNull ApiError apiError) {
        TopicFollowingActivity.LOG.debug("requestNotInterestedNewsItem onResponseError = ");
    }

    @Override
    public final void onResponseSuccess() {
        TopicFollowingActivity.LOG.debug("requestNotInterestedNewsItem onResponseSuccess = ");
    }
}
