/*
 * Passes a tap on a comment's reply control to the adapter's listener, with the comment at the
 * holder's current position. The position is read at click time rather than at bind time. The
 * click is dropped when the holder is unbound (-1), when the index is past the end of the comments
 * list, or when no listener is set.
 */
package app.explore.ui;

import android.view.View;

import java.util.ArrayList;

import comment.Comment;

public final class ReplyButtonListener implements View.OnClickListener{
    public final CommentsAdapter adapter;
    public final CommentsAdapter.CommentViewHolder viewHolder;

    public ReplyButtonListener(CommentsAdapter adapter, CommentsAdapter.CommentViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        CommentsAdapter adapter = this.adapter;
        ArrayList<Comment> comments = adapter.comments;
        int position = this.viewHolder.getBindingAdapterPosition();
        if (position != -1 && position < comments.size() && adapter.listener != null) {
            Comment comment = comments.get(position);
            adapter.listener.onCommentReply(comment);
        }
    }
}
