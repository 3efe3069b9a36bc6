/*
 * CommentReplyCallback for one video item that reports to the detail presenter's view. A query
 * flags the item with true, and a reset detaches the video. Nothing happens when there is no view.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.callback2.CommentReplyCallback;
import news.holder.VideoNewsState;
import app.ui.contract.NewsDetailView;

public final class VideoDetailListener implements CommentReplyCallback {
    public final VideoNewsDetailPresenter presenter;
    public final VideoNewsState item;

    public VideoDetailListener(VideoNewsDetailPresenter p, VideoNewsState item) {
        presenter = p;
        this.item = item;
    }

    @Override
    public final void onQuery(@NonNull String reason) {
        NewsDetailView view = presenter.getView();
        if (view != null) {
            view.onVideoFlagged(item, true);
        }
    }

    @Override
    public final void onReset() {
        NewsDetailView view = presenter.getView();
        if (view != null) {
            view.onVideoDetached();
        }
    }
}
