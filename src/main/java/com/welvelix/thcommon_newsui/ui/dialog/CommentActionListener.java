/*
 * Forwards like, collapse and reply actions from the comments list adapter to the owning
 * CommentDialog. Like and collapse toggles each become one of two callback calls that take the
 * comment id. They are dropped when the dialog has no callback or the id is not positive. A reply
 * request first clears any earlier reply state on the dialog, then starts a new reply aimed at the
 * tapped comment.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import comment.Comment;
import app.explore.ui.CommentsAdapter;

public final class CommentActionListener implements CommentsAdapter.OnCommentActionListener {
    /**
     * The dialog's callback field is read again on each event, so a callback set or cleared after
     * construction is used.
     */
    public final CommentDialog dialog;

    public CommentActionListener(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // app.explore.ui.CommentsAdapter.OnCommentActionListener
    public final void onCommentLike(@NonNull Comment comment, boolean liked) {
        CommentDialog commentDialog = this.dialog;
        // A liked value of true calls onLike and false calls onUnlike; an id of 0 or below is
        // never forwarded.
        if (liked) {
            int id = comment.getCommentId();
            CommentDialog.CommentCallback callback = commentDialog.callback;
            if (callback != null && id > 0) {
                callback.onLike(id);
                return;
            }
        } else {
            int id = comment.getCommentId();
            CommentDialog.CommentCallback callback = commentDialog.callback;
            if (callback != null && id > 0) {
                callback.onUnlike(id);
            }
        }
    }

    @Override // app.explore.ui.CommentsAdapter.OnCommentActionListener
    public final void onCommentCollapse(@NonNull Comment comment, boolean collapsed) {
        CommentDialog commentDialog = this.dialog;
        // A collapsed value of true sends onCollapse and false sends onExpand, under the same
        // guard as likes: a non-null callback and a positive id.
        if (collapsed) {
            int id = comment.getCommentId();
            CommentDialog.CommentCallback callback = commentDialog.callback;
            if (callback != null && id > 0) {
                callback.onCollapse(id);
                return;
            }
        } else {
            int id = comment.getCommentId();
            CommentDialog.CommentCallback callback = commentDialog.callback;
            if (callback != null && id > 0) {
                callback.onExpand(id);
            }
        }
    }

    @Override // app.explore.ui.CommentsAdapter.OnCommentActionListener
    public final void onCommentReply(@NonNull Comment comment) {
        AtomicInteger atomicInteger = CommentDialog.idCounter;
        CommentDialog commentDialog = this.dialog;
        // Clearing first stops a reply started from another comment from keeping the earlier
        // target.
        commentDialog.resetReplyState();
        commentDialog.getClass();
        // A comment with no user passes an empty name rather than null to startReply.
        String name = comment.getUser() != null ? comment.getUser().getUsername() : "";
        commentDialog.startReply(comment.getCommentId(), name, true);
    }
}
