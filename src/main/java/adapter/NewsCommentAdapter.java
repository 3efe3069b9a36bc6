/*
 * The adapter keeps its own copy of the comments and binds each NewsComment into a holder built
 * entirely in code. Like and dislike taps change the NewsComment object itself, redraw the row,
 * and only then call the listener, so the row already shows the new counts whatever the listener
 * does. The listener is optional: with none set, taps still toggle the row but nothing is
 * reported.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.util.DensityUtils;
import com.welvelix.thcommon_newscore.data.entity.CommentUser;
import com.welvelix.thcommon_newscore.data.entity.NewsComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of news comments (user, text, like/dislike counts and a reply action). Like and dislike
 * toggle the row at once and tell the listener the new state; a long press asks to report.
 * The rows are built in code, as CommentDialog does for its sort list.
 */
public final class NewsCommentAdapter extends RecyclerView.Adapter<NewsCommentAdapter.CommentViewHolder> {

    /**
     * Callbacks for the row actions; the flag passed to the like and dislike callbacks is the new
     * state after the toggle, and onReportClick has an empty default so only listeners that handle
     * reports override it.
     */
    public interface Listener {
        void onLikeClick(@NonNull NewsComment comment, boolean liked);

        void onDislikeClick(@NonNull NewsComment comment, boolean disliked);

        void onReplyClick(@NonNull NewsComment comment);

        default void onReportClick(@NonNull NewsComment comment) {
        }
    }

    /**
     * setData replaces its contents; because it is public and row positions come from it, any
     * outside change needs a matching notify call.
     */
    public final ArrayList<NewsComment> comments = new ArrayList<>();
    @Nullable
    public Listener listener;

    /**
     * Copies the elements, so later changes to the caller's list are not seen; a null list empties
     * the adapter, and every row is redrawn since no diff is computed.
     */
    public void setData(@Nullable List<NewsComment> list) {
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        NewsComment comment = comments.get(position);
        CommentUser user = comment.getUser();
        // A comment with no user shows an empty name instead of failing.
        holder.userNameText.setText(user == null ? "" : user.getNickname());
        holder.timeText.setText(comment.getCreateTime());
        holder.contentText.setText(comment.getContent());
        holder.likeText.setText("\uD83D\uDC4D " + comment.getLikeCount());
        // The selected flag mirrors whether the current user has liked, so a selector on the view
        // can show the on state.
        holder.likeText.setSelected(comment.getLikeState());
        holder.dislikeText.setText("\uD83D\uDC4E " + comment.getDislikeCount());
        holder.dislikeText.setSelected(comment.getDislikeState());
        holder.replyText.setText("\u21A9 " + comment.getReplyCount());
        // Click listeners are set again on every bind because holders are recycled; each lambda
        // captures this row's comment, so a reused holder reports the comment it now shows.
        holder.likeText.setOnClickListener(v -> toggleLike(holder, comment));
        holder.dislikeText.setOnClickListener(v -> toggleDislike(holder, comment));
        holder.replyText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplyClick(comment);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onReportClick(comment);
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        });
    }

    /** Liking clears a dislike of the same comment; the counts change locally before the reply. */
    public void toggleLike(@NonNull CommentViewHolder holder, @NonNull NewsComment comment) {
        // Example: 5 likes and 2 dislikes, with the user's dislike set. A like tap gives liked
        // true and 6 likes, then clears the dislike and leaves 1 dislike. Math.max stops a count
        // from going below zero if the stored count and state disagree.
        boolean liked = !comment.getLikeState();
        comment.setLikeState(liked);
        comment.setLikeCount(Math.max(0, comment.getLikeCount() + (liked ? 1 : -1)));
        if (liked && comment.getDislikeState()) {
            comment.setDislikeState(false);
            comment.setDislikeCount(Math.max(0, comment.getDislikeCount() - 1));
        }
        // The row is redrawn from the changed comment before the listener is told.
        notifyItemChanged(holder.getBindingAdapterPosition());
        if (listener != null) {
            listener.onLikeClick(comment, liked);
        }
    }

    /**
     * Mirrors toggleLike: disliking clears an existing like and lowers its count by one, with the
     * same floor of zero and the same order of redraw, then listener.
     */
    public void toggleDislike(@NonNull CommentViewHolder holder, @NonNull NewsComment comment) {
        boolean disliked = !comment.getDislikeState();
        comment.setDislikeState(disliked);
        comment.setDislikeCount(Math.max(0, comment.getDislikeCount() + (disliked ? 1 : -1)));
        if (disliked && comment.getLikeState()) {
            comment.setLikeState(false);
            comment.setLikeCount(Math.max(0, comment.getLikeCount() - 1));
        }
        notifyItemChanged(holder.getBindingAdapterPosition());
        if (listener != null) {
            listener.onDislikeClick(comment, disliked);
        }
    }

    /**
     * Holds the six text views of one row; they are created once per holder and refilled on each
     * bind.
     */
    public static final class CommentViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView userNameText;
        public final AppCompatTextView timeText;
        public final AppCompatTextView contentText;
        public final AppCompatTextView likeText;
        public final AppCompatTextView dislikeText;
        public final AppCompatTextView replyText;

        public CommentViewHolder(@NonNull Context context) {
            // The root is a vertical LinearLayout holding name, time and content, then a
            // horizontal row of the three action views.
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            // The layout params are set here because the view is not inflated into a parent: full
            // width, and a height that wraps the content.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 12dp of padding at the sides and half of it, 6dp, above and below.
            int padding = DensityUtils.dpToPx(12.0f);
            root.setPadding(padding, padding / 2, padding, padding / 2);
            userNameText = new AppCompatTextView(context);
            timeText = new AppCompatTextView(context);
            contentText = new AppCompatTextView(context);
            root.addView(userNameText);
            root.addView(timeText);
            root.addView(contentText);
            LinearLayout actions = new LinearLayout(context);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            // The order of these calls sets the left-to-right order of the actions: like, dislike,
            // reply.
            likeText = actionView(context, actions, padding);
            dislikeText = actionView(context, actions, padding);
            replyText = actionView(context, actions, padding);
            root.addView(actions);
        }

        /**
         * Adds a text view to the row with half the padding on top and the full padding on its
         * right as the gap to the next action.
         */
        private static AppCompatTextView actionView(@NonNull Context context, @NonNull LinearLayout row, int padding) {
            AppCompatTextView view = new AppCompatTextView(context);
            view.setPadding(0, padding / 2, padding, 0);
            view.setVisibility(View.VISIBLE);
            row.addView(view);
            return view;
        }
    }
}
