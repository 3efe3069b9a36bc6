/*
 * Comment callback from the news content dialog on the video news detail screen; each action is
 * forwarded to the screen's presenter together with the same VideoNewsState given at construction.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.ui.dialog.NewsContentDialogFragment;

import news.holder.VideoNewsState;

public final class VideoDownloadDialogCallback implements NewsContentDialogFragment.Callback {
    public final VideoNewsDetailActivity activity;
    public final VideoNewsState item;

    public VideoDownloadDialogCallback(VideoNewsDetailActivity videoNewsDetailActivity, VideoNewsState videoNewsState) {
        this.activity = videoNewsDetailActivity;
        this.item = videoNewsState;
    }

    /**
     * Each comment action maps to a differently named presenter method: like calls
     * onVideoProgress, unlike onVideoPaused, delete onVideoQueued, report onVideoMoved.
     */
    @Override
    public final void onLikeComment(int commentId) {
        this.activity.getPresenter().onVideoProgress(this.item, commentId);
    }

    @Override
    public final void onPostComment(int newsId, @NonNull String content) {
        VideoNewsDetailActivity videoNewsDetailActivity = this.activity;
        // Posting and replying set isLikePending before calling the presenter; the other four
        // actions leave it unchanged.
        videoNewsDetailActivity.isLikePending = true;
        videoNewsDetailActivity.getPresenter().onVideoRenamed(this.item, content);
    }

    @Override
    public final void onUnlikeComment(int commentId) {
        this.activity.getPresenter().onVideoPaused(this.item, commentId);
    }

    @Override
    public final void onDeleteComment(int commentId) {
        this.activity.getPresenter().onVideoQueued(this.item, commentId);
    }

    @Override
    public final void onReplyComment(int commentId, @NonNull String content) {
        VideoNewsDetailActivity videoNewsDetailActivity = this.activity;
        videoNewsDetailActivity.isLikePending = true;
        videoNewsDetailActivity.getPresenter().onVideoFailed(this.item, commentId, content);
    }

    @Override
    public final void onReportComment(int commentId) {
        this.activity.getPresenter().onVideoMoved(this.item, commentId);
    }
}
