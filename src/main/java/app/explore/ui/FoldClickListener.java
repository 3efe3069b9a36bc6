/*
 * Folds one comment's reply list back to a single row when clicked. It writes 1 under the comment
 * id in the host CommentsAdapter's map and calls applyReplyExpansion with the flag false, the
 * opposite of ExpandClickListener.
 */
package app.explore.ui;

import android.view.View;

import comment.Comment;

public final class FoldClickListener implements View.OnClickListener {
    public final CommentsAdapter host;
    public final Comment keyProvider;
    public final CommentsAdapter.CommentViewHolder listener;
    public final CommentReplyAdapter adapter;
    public final int position;

    public FoldClickListener(int count, CommentsAdapter.CommentViewHolder viewHolder, CommentsAdapter commentsAdapter, CommentReplyAdapter replyAdapter, Comment comment) {
        this.host = commentsAdapter;
        this.keyProvider = comment;
        this.listener = viewHolder;
        this.adapter = replyAdapter;
        // position holds the total reply count, passed on to applyReplyExpansion as the bound.
        this.position = count;
    }

    @Override
    public final void onClick(View view) {
        this.host.replyExpandCounts.put(this.keyProvider.getCommentId(), 1);
        CommentsAdapter.applyReplyExpansion(this.listener, this.adapter, this.position, 1, false);
    }
}
