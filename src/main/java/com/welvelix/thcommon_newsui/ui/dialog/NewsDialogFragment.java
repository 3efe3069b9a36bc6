package com.welvelix.thcommon_newsui.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;

import java.util.List;

import comment.Comment;

/**
 * Comment dialog of one video news item opened from the news tab; the comments are loaded by the
 * host and handed in with showComments.
 */
public class NewsDialogFragment extends CommentDialog {
    public static final String ARG_CONTENT_INFO = "content_info";

    @Nullable
    public NewsDialogContentInfo contentInfo;
    @Nullable
    public DialogInterface.OnDismissListener dismissListener;
    /** Menu actions on the news item this dialog was opened for. */
    @Nullable
    public NewsItemMoreDialog.Listener actionListener;

    @NonNull
    public static NewsDialogFragment newInstance(@NonNull NewsDialogContentInfo contentInfo) {
        NewsDialogFragment fragment = new NewsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTENT_INFO, contentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        contentInfo = args == null ? null : args.getParcelable(ARG_CONTENT_INFO);
        if (contentInfo != null) {
            newsId = contentInfo.newsId;
        }
    }

    /** Replaces the comments shown, keeping the list at its top. */
    public void showComments(@NonNull List<Comment> list) {
        showComments(list, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
