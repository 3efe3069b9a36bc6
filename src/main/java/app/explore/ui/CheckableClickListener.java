/*
 * Click handler for a reply row. It flips the reply's collapsed flag in the adapter's
 * collapsedStates map, keyed by comment id, and passes the new flag to the comment action listener
 * through onCommentLike. It then redraws the row's report icon and content. It expects the
 * adapter's items list to hold a ReplyItem at the holder's binding position.
 */
package app.explore.ui;

import android.view.View;

import java.util.ArrayList;

import comment.Comment;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class CheckableClickListener implements View.OnClickListener {
    public final CommentReplyAdapter adapter;
    public final CommentReplyAdapter.ReplyViewHolder holder;

    public CheckableClickListener(final CommentReplyAdapter adapter, final CommentReplyAdapter.ReplyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View clickView) {
        final CommentReplyAdapter adapter = this.adapter;
        final ArrayList items = adapter.items;
        final CommentReplyAdapter.ReplyViewHolder holder = this.holder;
        final int adapterPosition = holder.getBindingAdapterPosition();
        final android.view.View likeContainer = holder.likeContainer;

        // -1 is the no-position value RecyclerView gives a holder that is being removed or
        // rebound. The size check covers a list that shrank before the click arrived.
        if (adapterPosition == -1 || adapterPosition >= items.size()) {
            return;
        }

        CommentReplyAdapter.ReplyItem replyItem = (CommentReplyAdapter.ReplyItem) items.get(adapterPosition);
        Comment comment = replyItem.comment;

        // The current flag is read through isCollapsed rather than from the map, so a comment with
        // no map entry starts from whatever default isCollapsed returns.
        boolean newState = !adapter.isCollapsed(comment);
        adapter.collapsedStates.put(comment.getCommentId(), newState);

        AdapterHolder moreListener = adapter.moreListener;
        if (moreListener != null) {
            CommentsAdapter.OnCommentActionListener listener = moreListener.source.listener;
            if (listener != null) {
                listener.onCommentLike(comment, newState);
            }
        }

        boolean isCollapsed = adapter.isCollapsed(comment);
        holder.reportIcon.setImageResource(isCollapsed ? R.drawable.ic_comments_report_selected : R.drawable.ic_comments_report_unselected);

        adapter.bindContent(holder, comment);

        // Rows whose comment id is zero or negative get disabled, unclickable like and report
        // containers; any positive id enables both.
        boolean hasId = comment.getCommentId() > 0;
        final android.view.View reportContainer = holder.reportContainer;

        likeContainer.setEnabled(hasId);
        likeContainer.setClickable(hasId);
        reportContainer.setEnabled(hasId);
        reportContainer.setClickable(hasId);
    }
}
