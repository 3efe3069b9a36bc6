package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.ui.dialog.NewsContentDialogFragment;

import news.holder.VideoNewsState;

/**
 * Forwards comment dialog actions to a presenter fetched fresh for each call, always for the same
 * news item.
 */
public final class VideoDownloadDialogCallback implements NewsContentDialogFragment.Callback {
    public final VideoNewsDetailActivity activity;
    public final VideoNewsState item;

    public VideoDownloadDialogCallback(VideoNewsDetailActivity videoNewsDetailActivity, VideoNewsState videoNewsState) {
        this.activity = videoNewsDetailActivity;
        this.item = videoNewsState;
    }

    @Override
    public final void onLikeComment(int i2) {
        this.activity.getPresenter().onVideoProgress(this.item, i2);
    }

    @Override
    public final void onPostComment(int i2, @NonNull String str) {
        VideoNewsDetailActivity videoNewsDetailActivity = this.activity;
        // Posting and replying both set this flag; like, unlike, delete and report leave it
        // untouched.
        videoNewsDetailActivity.isLikePending = true;
        videoNewsDetailActivity.getPresenter().onVideoRenamed(this.item, str);
    }

    @Override
    public final void onUnlikeComment(int i2) {
        this.activity.getPresenter().onVideoPaused(this.item, i2);
    }

    @Override
    public final void onDeleteComment(int i2) {
        this.activity.getPresenter().onVideoQueued(this.item, i2);
    }

    @Override
    public final void onReplyComment(int i2, @NonNull String str) {
        VideoNewsDetailActivity videoNewsDetailActivity = this.activity;
        videoNewsDetailActivity.isLikePending = true;
        videoNewsDetailActivity.getPresenter().onVideoFailed(this.item, i2, str);
    }

    @Override
    public final void onReportComment(int i2) {
        this.activity.getPresenter().onVideoMoved(this.item, i2);
    }
}
