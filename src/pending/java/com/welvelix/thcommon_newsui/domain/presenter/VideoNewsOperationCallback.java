package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import error.ApiError;
import news.holder.VideoNewsState;
import views.VideoNewsView;

/**
 * Result callback for an operation on one video news item.
 */
public final class VideoNewsOperationCallback implements CommentCallback {
    public final VideoNewsPresenter presenter;
    public final VideoNewsState videoNews;

    public VideoNewsOperationCallback(VideoNewsPresenter presenter, VideoNewsState videoNews) {
        this.presenter = presenter;
        this.videoNews = videoNews;
    }

    @Override
    public final void onCleared() {
        final VideoNewsView view = presenter.getView();
        if (view == null) {
            return;
        }
        // false is passed on success, unlike VideoNewsSyncCallback, which passes true.
        view.updateVideoNewsState(videoNews, false);
    }

    @Override
    public final void onLoaded(@NonNull ApiError error) {
        final VideoNewsView view = presenter.getView();
        if (view == null) {
            return;
        }
        // A failure resets the sync state and does not update the item.
        view.resetSyncState();
    }
}
