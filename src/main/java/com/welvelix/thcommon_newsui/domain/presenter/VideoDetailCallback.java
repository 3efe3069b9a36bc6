/*
 * CommentCallback for one video item that updates the detail presenter's view. An error detaches
 * the video, and a clear flags the item with false. Each call is skipped when the presenter has no
 * view.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import error.ApiError;
import news.holder.VideoNewsState;
import app.ui.contract.NewsDetailView;

public final class VideoDetailCallback implements CommentCallback {
    public final VideoNewsDetailPresenter presenter;
    public final VideoNewsState item;

    public VideoDetailCallback(VideoNewsDetailPresenter p, VideoNewsState item) {
        this.presenter = p;
        this.item = item;
    }

    @Override
    public final void onLoaded(@NonNull ApiError error) {
        NewsDetailView v = this.presenter.getView();
        if (v != null) {
            v.onVideoDetached();
        }
    }

    @Override
    public final void onCleared() {
        NewsDetailView view = this.presenter.getView();
        if (view != null) {
            view.onVideoFlagged(this.item, false);
        }
    }
}
