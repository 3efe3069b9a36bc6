/*
 * Expands the reply list of one comment by up to five more rows when clicked. The new shown count
 * is stored in the host CommentsAdapter's map under the comment id, then
 * CommentsAdapter.applyReplyExpansion redraws the holder with the flag true.
 */
package app.explore.ui;

import android.view.View;

import comment.Comment;

public final class ExpandClickListener implements View.OnClickListener {
    public final CommentsAdapter host;
    public final CommentReplyAdapter adapter;
    public final int position;
    public final Comment keyProvider;
    public final CommentsAdapter.CommentViewHolder listener;

    public ExpandClickListener(int count, CommentsAdapter.CommentViewHolder viewHolder, CommentsAdapter commentsAdapter, CommentReplyAdapter replyAdapter, Comment comment) {
        this.host = commentsAdapter;
        this.adapter = replyAdapter;
        // position holds the comment's total reply count, not an adapter position; it is the upper
        // bound for the shown count.
        this.position = count;
        this.keyProvider = comment;
        this.listener = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Reveal up to five more replies, capped at the total
        int itemCount = Math.max(1, this.adapter.getItemCount()) + 5;
        int shownCount;
        // Example: with 3 replies shown and 20 in total, min(20, 8) gives 8; with 3 shown and 6 in
        // total, min(6, 8) gives 6.
        shownCount = Math.min(this.position, itemCount);
        this.host.replyExpandCounts.put(this.keyProvider.getCommentId(), shownCount);
        CommentsAdapter.applyReplyExpansion(this.listener, this.adapter, this.position, shownCount, true);
    }
}
