/*
 * Toggles a comment's state when its report control is tapped, then refreshes the row. It flips
 * the value given by the adapter's isCollapsed, stores the new value in collapsedStates under the
 * comment id, and passes it to the listener through onCommentLike. It then reads the state back to
 * choose the selected or unselected report icon, and has the adapter rebind the content text and
 * the enabled state of the actions.
 */
package app.explore.ui;

import android.view.View;

import comment.Comment;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ReportClickListener implements View.OnClickListener{
    public final CommentsAdapter adapter;
    public final CommentsAdapter.CommentViewHolder viewHolder;
    public final Comment item;

    public ReportClickListener(CommentsAdapter adapter, CommentsAdapter.CommentViewHolder viewHolder,
                               Comment item) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int position = this.viewHolder.getBindingAdapterPosition();
        // A position of -1 means the holder is not bound to a row, so the tap is ignored.
        if (position == -1) {
            return;
        }

        CommentsAdapter.CommentViewHolder viewHolder = this.viewHolder;
        CommentsAdapter adapter = this.adapter;
        Comment comment = this.item;

        int commentId = comment.getCommentId();
        boolean currentDisliked = adapter.isCollapsed(comment);
        boolean newDisliked = !currentDisliked;
        adapter.collapsedStates.put(commentId, newDisliked);
        CommentsAdapter.OnCommentActionListener listener = adapter.listener;
        if (listener != null) {
            listener.onCommentLike(comment, newDisliked);
        }
        boolean disliked = adapter.isCollapsed(comment);
        int iconResId = disliked
                ? R.drawable.ic_comments_report_selected
                : R.drawable.ic_comments_report_unselected;
        viewHolder.reportIcon.setImageResource(iconResId);

        adapter.bindContentText(viewHolder, comment);

        adapter.bindActionsEnabled(viewHolder, comment);
    }
}
