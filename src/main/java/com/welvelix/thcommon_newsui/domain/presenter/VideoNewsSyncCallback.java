/*
 * Counterpart of VideoNewsOperationCallback for CommentReplyCallback: onQuery flags the item in
 * the active view, and onReset updates it.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.callback2.CommentReplyCallback;
import news.holder.VideoNewsState;
import app.ui.contract.VideoListView;

public final class VideoNewsSyncCallback implements CommentReplyCallback {
    public final VideoNewsPresenter presenter;
    public final VideoNewsState videoNews;

    public VideoNewsSyncCallback(VideoNewsPresenter presenter, VideoNewsState videoNews) {
        this.presenter = presenter;
        this.videoNews = videoNews;
    }

    @Override
    public final void onReset() {
        final VideoListView view = presenter.getActiveView();
        if (view == null) {
            return;
        }
        view.onItemUpdated(videoNews);
    }

    @Override
    public final void onQuery(@NonNull String replyId) {
        final VideoListView view = presenter.getActiveView();
        if (view == null) {
            return;
        }
        // replyId is not used; only the item stored at construction is flagged.
        view.onItemFlagged(videoNews, true);
    }
}
