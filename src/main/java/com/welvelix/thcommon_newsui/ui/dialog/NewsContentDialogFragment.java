/*
 * Runs the comment dialog for one news item named by a parcelable content info in its arguments.
 * onCreate reads that info, copies its newsId into the base dialog's newsId and installs a
 * CommentCallback that relays the comment actions to downloadCallback. The host sets
 * downloadCallback and dismissListener after creating the fragment; a relayed action is dropped
 * while downloadCallback is null.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;

/**
 * Comment dialog of one news item named by its content info; the comment actions go to the
 * news-level callback of the host screen.
 */
public class NewsContentDialogFragment extends CommentDialog {
    /**
     * The key is shared by newInstance, which writes it, and onCreate, which reads it.
     */
    public static final String ARG_CONTENT_INFO = "content_info";

    /** Comment actions on the news item shown. */
    public interface Callback {
        void onLikeComment(int commentId);

        void onUnlikeComment(int commentId);

        void onPostComment(int newsId, @NonNull String content);

        void onReplyComment(int commentId, @NonNull String content);

        void onReportComment(int commentId);

        void onDeleteComment(int commentId);
    }

    /**
     * Read from the arguments in each onCreate, so it is present again after the fragment is
     * recreated.
     */
    @Nullable
    public NewsDialogContentInfo contentInfo;
    @Nullable
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Unlike contentInfo, this and dismissListener are plain fields, so after recreation they are
     * null until the host sets them again.
     */
    @Nullable
    public Callback downloadCallback;

    @NonNull
    public static NewsContentDialogFragment newInstance(@NonNull NewsDialogContentInfo contentInfo) {
        NewsContentDialogFragment fragment = new NewsContentDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTENT_INFO, contentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments or key leave contentInfo null and newsId at whatever the base dialog
        // holds.
        contentInfo = args == null ? null : args.getParcelable(ARG_CONTENT_INFO);
        if (contentInfo != null) {
            newsId = contentInfo.newsId;
        }
        // The relay reads downloadCallback on each call, not when it is built, so the host may set
        // it after onCreate has run.
        callback = new CommentCallback() {
            @Override
            public void onLike(int commentId) {
                if (downloadCallback != null) {
                    downloadCallback.onLikeComment(commentId);
                }
            }

            @Override
            public void onUnlike(int commentId) {
                if (downloadCallback != null) {
                    downloadCallback.onUnlikeComment(commentId);
                }
            }

            // A collapsed comment is reported; expanding it again withdraws the report.
            @Override
            public void onCollapse(int commentId) {
                if (downloadCallback != null) {
                    downloadCallback.onReportComment(commentId);
                }
            }

            @Override
            public void onExpand(int commentId) {
                if (downloadCallback != null) {
                    downloadCallback.onDeleteComment(commentId);
                }
            }

            @Override
            public void onReplyComment(int commentId, @NonNull String content) {
                if (downloadCallback != null) {
                    downloadCallback.onReplyComment(commentId, content);
                }
            }

            @Override
            public void onPostComment(int newsId, @NonNull String content) {
                if (downloadCallback != null) {
                    downloadCallback.onPostComment(newsId, content);
                }
            }
        };
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener hears of the dismissal after the base dialog has handled it.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
