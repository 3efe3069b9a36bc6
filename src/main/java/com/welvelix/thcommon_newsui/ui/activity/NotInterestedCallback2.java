/*
 * Request callback that only writes a debug line, one for the error path and one for success, and
 * changes nothing else.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import error.ApiError;

public final class NotInterestedCallback2 implements CommentCallback {

    @Override
    public void onLoaded(@NonNull ApiError error) {
        NewsFollowingActivity.LOG.debug("requestNotInterestedNewsItem onResponseError = ");
    }

    @Override
    public void onCleared() {
        NewsFollowingActivity.LOG.debug("requestNotInterestedNewsItem onResponseSuccess = ");
    }
}
