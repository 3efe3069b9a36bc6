package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import callbacks.ActionCallback;
import error.ApiError;
import news.holder.VideoNewsState;
import app.ui.contract.NewsDetailView;

/**
 * Refreshes the detail view after a video news action. Success reports the item updated with the
 * flag false, and any ApiError reports a request failure.
 */
public final class VideoDetailCallback implements ActionCallback {
    public final VideoNewsDetailPresenter presenter;
    public final VideoNewsState item;

    public VideoDetailCallback(VideoNewsDetailPresenter p, VideoNewsState item) {
        this.presenter = p;
        this.item = item;
    }

    @Override
    public final void onError(@NonNull ApiError error) {
        NewsDetailView v = this.presenter.getDetailView();
        if (v != null) {
            v.onRequestFailed();
        }
    }

    @Override
    public final void onSuccess() {
        NewsDetailView view = this.presenter.getDetailView();
        if (view != null) {
            view.onVideoNewsUpdated(this.item, false);
        }
    }
}
