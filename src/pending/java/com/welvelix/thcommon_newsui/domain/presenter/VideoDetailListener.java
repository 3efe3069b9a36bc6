package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import callbacks.ActionResultCallback;
import news.holder.VideoNewsState;
import app.ui.contract.NewsDetailView;

/**
 * Refreshes the detail view after a video news action. Success reports the item updated with the
 * flag true, and failure reports a request error.
 */
public final class VideoDetailListener implements ActionResultCallback {
    public final VideoNewsDetailPresenter presenter;
    public final VideoNewsState item;

    public VideoDetailListener(VideoNewsDetailPresenter p, VideoNewsState item) {
        presenter = p;
        this.item = item;
    }

    @Override
    public final void onSuccess(@NonNull String str) {
        NewsDetailView view = presenter.getDetailView();
        if (view != null) {
            view.onVideoNewsUpdated(item, true);
        }
    }

    @Override
    public final void onFailure() {
        NewsDetailView view = presenter.getDetailView();
        if (view != null) {
            view.onRequestFailed();
        }
    }
}
