/*
 * Implements CommentCallback by ignoring onCleared and logging the ApiError message from onLoaded
 * through PlaybackFailedManager's logger, with no other effect.
 */
package com.welvelix.thcommon_newsui.manager;

import androidx.annotation.NonNull;

import error.ApiError;
import app.callback2.CommentCallback;

public final class VideoNewsSyncListener implements CommentCallback {
    @Override
    public final void onCleared() {
    }

    @Override
    public final void onLoaded(@NonNull ApiError apiError) {
        PlaybackFailedManager.LOG.info("video news operation sync failed: " + apiError.getMessage());
    }
}
