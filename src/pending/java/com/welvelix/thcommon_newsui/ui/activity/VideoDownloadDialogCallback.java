package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.ui.dialog.VideoCommentDialog;

import news.holder.VideoNewsState;

/**
 * Forwards comment dialog actions to a presenter fetched fresh for each call, always for the same
 * news item.
 */
public final class VideoDownloadDialogCallback implements VideoCommentDialog.Callback {
    public final VideoNewsDetailActivity activity;
    public final VideoNewsState item;

    public VideoDownloadDialogCallback(VideoNewsDetailActivity videoNewsDetailActivity, VideoNewsState videoNewsState) {
        this.activity = videoNewsDetailActivity;
        this.item = videoNewsState;
    }

    @Override
    public final void onLikeComment(int i2) {
        this.activity.presenterProvider.get().likeComment(this.item, i2);
    }

    @Override
    public final void onPostComment(int i2, @NonNull String str) {
        VideoNewsDetailActivity videoNewsDetailActivity = this.activity;
        // Posting and replying both set this flag; like, unlike, delete and report leave it
        // untouched.
        videoNewsDetailActivity.isLikePending = true;
        videoNewsDetailActivity.presenterProvider.get().postComment(this.item, str);
    }

    @Override
    public final void onUnlikeComment(int i2) {
        this.activity.presenterProvider.get().unlikeComment(this.item, i2);
    }

    @Override
    public final void onDeleteComment(int i2) {
        this.activity.presenterProvider.get().deleteComment(this.item, i2);
    }

    @Override
    public final void onReplyComment(int i2, @NonNull String str) {
        VideoNewsDetailActivity videoNewsDetailActivity = this.activity;
        videoNewsDetailActivity.isLikePending = true;
        videoNewsDetailActivity.presenterProvider.get().replyComment(this.item, i2, str);
    }

    @Override
    public final void onReportComment(int i2) {
        this.activity.presenterProvider.get().reportComment(this.item, i2);
    }
}
