/*
 * A CommentCallback that does nothing on onCleared and only logs the error message when a video
 * news operation sync fails, without touching any view.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import error.ApiError;

// 视频新闻操作同步的回调，失败时仅记录日志
public final class VideoNewsSyncFailLogger implements CommentCallback {

    @Override
    public final void onCleared() {
    }

    @Override
    public final void onLoaded(@NonNull ApiError error) {
        VideoNewsPresenter.LOG.info("video news operation sync failed: " + error.getMessage());
    }
}
