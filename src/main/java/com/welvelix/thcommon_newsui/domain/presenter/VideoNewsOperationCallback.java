/*
 * Reflects the result of an operation on one video news item in VideoNewsPresenter's active view:
 * onCleared unflags the item, and onLoaded, called with an error, updates it.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import error.ApiError;
import news.holder.VideoNewsState;
import app.ui.contract.VideoListView;

public final class VideoNewsOperationCallback implements CommentCallback {
    public final VideoNewsPresenter presenter;
    public final VideoNewsState videoNews;

    public VideoNewsOperationCallback(VideoNewsPresenter presenter, VideoNewsState videoNews) {
        this.presenter = presenter;
        this.videoNews = videoNews;
    }

    @Override
    public final void onCleared() {
        final VideoListView view = presenter.getActiveView();
        if (view == null) {
            return;
        }
        // Passes false, where VideoNewsSyncCallback.onQuery passes true for the same kind of item.
        view.onItemFlagged(videoNews, false);
    }

    @Override
    public final void onLoaded(@NonNull ApiError error) {
        final VideoListView view = presenter.getActiveView();
        if (view == null) {
            return;
        }
        // The error is not inspected; the view is only told to update the item.
        view.onItemUpdated(videoNews);
    }
}
