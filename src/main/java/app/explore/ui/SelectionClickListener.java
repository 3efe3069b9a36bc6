/*
 * Click handler for a reply row. It flips the reply's like state in the adapter's
 * CommentLikeManager and forwards the new state to the comment action listener through
 * onCommentCollapse. It then rebinds the row's like views.
 */
package app.explore.ui;

import android.view.View;

import java.util.ArrayList;

import comment.Comment;
import comment.CommentLikeManager;

public final class SelectionClickListener implements View.OnClickListener {
    public final CommentReplyAdapter adapter;
    public final CommentReplyAdapter.ReplyViewHolder holder;

    public SelectionClickListener(final CommentReplyAdapter adapter, final CommentReplyAdapter.ReplyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        CommentReplyAdapter adapter = this.adapter;
        CommentLikeManager likeManager = adapter.likeManager;
        ArrayList items = adapter.items;
        CommentReplyAdapter.ReplyViewHolder holder = this.holder;

        int adapterPosition = holder.getBindingAdapterPosition();
        // -1 is the no-position value for a holder that is being removed. The size check covers a
        // list that shrank before the click arrived.
        if (adapterPosition == -1 || adapterPosition >= items.size()) {
            return;
        }

        CommentReplyAdapter.ReplyItem item = (CommentReplyAdapter.ReplyItem) items.get(adapterPosition);
        Comment comment = item.comment;

        boolean liked = likeManager.isLiked(comment);
        boolean newLiked = !liked;
        likeManager.setLiked(comment, newLiked);

        AdapterHolder moreListener = adapter.moreListener;
        // Either the holder or its source listener may be absent; then only the local state and
        // the row change.
        if (moreListener != null && moreListener.source.listener != null) {
            moreListener.source.listener.onCommentCollapse(comment, newLiked);
        }

        adapter.bindLikes(holder, comment);
    }
}
