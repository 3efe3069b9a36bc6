/*
 * Toggles the like state of the comment under a tapped row in the adapter's like store. It then
 * tells the adapter's listener the new state and redraws that row's like and action views.
 */
package app.explore.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import comment.Comment;
import comment.CommentLikeManager;

public final class LikeClickListener implements View.OnClickListener {
    public final CommentsAdapter adapter;
    public final CommentsAdapter.CommentViewHolder holder;

    public LikeClickListener(CommentsAdapter adapter, CommentsAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        final CommentsAdapter adapter = this.adapter;
        final CommentLikeManager likeStore = adapter.likeStore;
        final CommentsAdapter.CommentViewHolder holder = this.holder;
        // The position is read at tap time; NO_POSITION means the row is being removed or its data
        // is pending, so the tap is dropped.
        int pos = holder.getBindingAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        final Comment comment = adapter.comments.get(pos);
        // The stored state is flipped and written back before anyone is notified, so the listener
        // and the rebind both see the new value.
        boolean liked = likeStore.isLiked(comment);
        liked = !liked;
        likeStore.setLiked(comment, liked);
        final CommentsAdapter.OnCommentActionListener listener = adapter.listener;
        // The listener receives the comment together with the new liked flag.
        if (listener != null) listener.onCommentCollapse(comment, liked);
        // Both bind calls run after the store update, so the row shows the state just saved.
        adapter.bindLikeState(holder, comment);
        adapter.bindActionsEnabled(holder, comment);
    }
}
