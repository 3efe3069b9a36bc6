/*
 * Renders a list of top-level comments as RecyclerView rows, each showing the author's avatar and
 * name, a relative time, the content, like and report actions, and a nested list of replies that
 * can be expanded or folded. setComments replaces the data and resets the per-comment state maps,
 * which are keyed by comment id. onBindViewHolder reads those maps and the like store to draw a
 * row, builds a fresh CommentReplyAdapter with a starting visible count, and attaches click
 * handlers that update the maps and report to OnCommentActionListener. applyReplyExpansion changes
 * how many replies are visible and notifies the reply adapter of the exact rows inserted or
 * removed.
 */
package app.explore.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import comment.Comment;
import comment.CommentLikeManager;
import comment.User;
import app.date.FuidProvider;
import oneplayer.local.web.video.player.downloader.vault.R;
import tts.NewsTextHelper;

public final class  CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    /**
     * Avatar background palette. onBindViewHolder picks an entry by the author fuid's hash, or by
     * row position when there is no fuid, always taking the index modulo the array length.
     */
    public static final int[] avatarColors = new int[]{
            Color.parseColor("#FF8A65"), // deep orange
            Color.parseColor("#4DB6AC"), // teal
            Color.parseColor("#9575CD"), // purple
            Color.parseColor("#7986CB"), // indigo
            Color.parseColor("#4FC3F7"), // light blue
            Color.parseColor("#F06292"), // pink
            Color.parseColor("#AED581"), // green
            Color.parseColor("#FFB74D"), // orange
            Color.parseColor("#64B5F6"), // blue
            Color.parseColor("#BA68C8")  // purple
    };

    /**
     * Callbacks raised after a row's local state has already changed. The boolean passed is the
     * new state, not the old one.
     */
    public interface OnCommentActionListener {
        void onCommentLike(@NonNull Comment comment, boolean liked);

        void onCommentCollapse(@NonNull Comment comment, boolean collapsed);

        void onCommentReply(@NonNull Comment comment);
    }

    /**
     * Entries may be null. Binding leaves a null row untouched, and setComments skips nulls when
     * it collects ids.
     */
    @NonNull
    public final ArrayList<Comment> comments = new ArrayList<>();

    // Comment like
    @NonNull
    public final CommentLikeManager likeStore = CommentLikeManager.instance;

    // Comment report
    public final HashMap<Integer, Boolean> collapsedStates = new HashMap<>();
    /**
     * A comment id missing from either map counts as enabled in bindActionsEnabled. Both maps are
     * emptied on every setComments.
     */
    public final HashMap<Integer, Boolean> likeEnabledStates = new HashMap<>();
    public final HashMap<Integer, Boolean> reportEnabledStates = new HashMap<>();

    // Reply
    public OnCommentActionListener listener;
    /**
     * Number of replies the user has revealed under each parent comment id. Entries survive
     * setComments for ids still in the list, so a refresh keeps the expansion.
     */
    public final HashMap<Integer, Integer> replyExpandCounts = new HashMap<>();
    /**
     * Last reply total seen for each parent id, counting nested replies. A rebind compares against
     * it to detect newly added replies.
     */
    public final HashMap<Integer, Integer> replyTotalCounts = new HashMap<>();

    /**
     * Updates comments list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setComments(@NonNull List<Comment> list) {
        // Runs on the incoming list before it is stored, so rows bound after the notify below see
        // whatever the store applied.
        likeStore.applyLikeStates(list);

        comments.clear();
        comments.addAll(list);


        // Collapse overrides are dropped on every refresh, so each comment's collapsed state falls
        // back to its own isReported flag until the user taps report again.
        collapsedStates.clear();
        likeEnabledStates.clear();
        reportEnabledStates.clear();

        // Drop reply caches of comments no longer in the list.
        List<Integer> commentIds = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment == null) continue;

            commentIds.add(comment.getCommentId());
        }

        // retainAll on the key set removes map entries in place. With cached ids 5 and 9 and a new
        // list of 5 and 7, only the entry for 9 is removed.
        replyExpandCounts.keySet().retainAll(commentIds);
        replyTotalCounts.keySet().retainAll(commentIds);
        // A full refresh is used because the whole list was replaced.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comments_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);

        if (comment == null) {
            return;
        }

        LinearLayout foldContainer = holder.foldContainer;
        LinearLayout expandContainer = holder.expandContainer;
        RecyclerView repliesRecycler = holder.repliesList;
        LinearLayout moreRepliesContainer = holder.moreRepliesContainer;

        // Local fuid, used to label the user's own comments.
        String localFuid = FuidProvider.getCachedFirebaseUserId(holder.itemView.getContext().getApplicationContext());
        if (TextUtils.isEmpty(localFuid)) {
            // This fallback guarantees the comparison below always has a non-empty local id.
            localFuid = "test_fuid";
        }

        User author = comment.getUser();
        String authorFuid = (author != null) ? author.getFuid() : null;

        // Display name (“me” for local user; fallback to server username).
        String displayName = "";
        // The label for the local user wins only when both ids are non-empty and equal. Otherwise
        // the server username is used, and an empty name is the final fallback.
        if (!TextUtils.isEmpty(localFuid) && author != null && !TextUtils.isEmpty(author.getFuid()) && localFuid.equals(author.getFuid())) {
            displayName = holder.itemView.getContext().getString(R.string.text_news_comments_me);
        } else if (author != null && !TextUtils.isEmpty(author.getUsername())) {
            displayName = author.getUsername();
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = "";
        }

        // Avatar initial = first char of displayed name.
        String avatarInitial = "";
        if (!TextUtils.isEmpty(displayName)) {
            // Upper-cases the first character of the shown name, so "alice" gives "A". An empty
            // name leaves the avatar blank.
            avatarInitial = String.valueOf(Character.toUpperCase(displayName.charAt(0)));
        }

        holder.avatarText.setText(avatarInitial);
        holder.userNameText.setText(displayName);

        // Avatar color deterministic by author fuid.
        int colorIndex = Math.max(0, position) % avatarColors.length;
        if (!TextUtils.isEmpty(authorFuid)) {
            colorIndex = Math.abs(authorFuid.hashCode() % avatarColors.length);
        }
        holder.avatarContainer.setCardBackgroundColor(avatarColors[colorIndex]);

        // Relative time.
        String timeSource = comment.getCreatedAt();
        String relativeTime = "";
        if (!TextUtils.isEmpty(timeSource)) {
            // formatTimeAgo is only called with a non-empty timestamp; otherwise the time view is
            // cleared.
            relativeTime = NewsTextHelper.formatTimeAgo(timeSource);
        }
        holder.timeText.setText(relativeTime);

        // Content + style reset when entering collapsed.
        bindContentText(holder, comment);

        // Replies.
        List<Comment> replySource = comment.getReplies();
        // Sorting a copy leaves the comment's own reply list in its received order.
        ArrayList<Comment> replies = new ArrayList<>(replySource);
        replies.sort(new SourceNameComparator());
        // Hiding every reply view and detaching the adapter stops a recycled row from showing the
        // previous comment's replies.
        if (replies.isEmpty()) {
            moreRepliesContainer.setVisibility(View.GONE);
            expandContainer.setVisibility(View.GONE);
            foldContainer.setVisibility(View.GONE);
            repliesRecycler.setVisibility(View.GONE);
            repliesRecycler.setAdapter(null);

        } else {
            moreRepliesContainer.setVisibility(View.VISIBLE);
            // Set up the replies list once per view.
            if (repliesRecycler.getLayoutManager() == null) {
                repliesRecycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
                repliesRecycler.setNestedScrollingEnabled(false);
                repliesRecycler.setHasFixedSize(false);
                repliesRecycler.setItemAnimator(null);
            }

            // The count includes nested replies at every depth. The fold and expand controls
            // appear only when that total is above one.
            int replyCount = countReplies(replies);
            boolean hasMore = replyCount > 1;

            int parentId = comment.getCommentId();
            Integer cachedExpandCount = replyExpandCounts.get(parentId);

            Integer cacheReplyCount = replyTotalCounts.get(parentId);
            // The new total is stored before the branches below run. They compare against the
            // previous value already read into cacheReplyCount.
            replyTotalCounts.put(parentId, replyCount);

            int initialCount;
            // New replies arrived since the last bind, so the expansion grows by the number added.
            // Example: the total was 4 with 2 shown and is now 6. That gives 2 new plus 2 shown =
            // 4 visible, and min(4, 6) = 4. Without a cached expansion the base is 1, which would
            // give 3.
            if (cacheReplyCount != null && replyCount > cacheReplyCount) {
                // Compute diff between new and old counts.
                int newReplyCount = replyCount - cacheReplyCount;
                int next = (cachedExpandCount != null && cachedExpandCount > 0 ? cachedExpandCount : 1);
                int newItemCount = newReplyCount + next;

                replyExpandCounts.put(parentId, newItemCount);

                // Force UI expanded to include newly-added replies.
                initialCount = Math.min(newItemCount, replyCount);

            } else if (cachedExpandCount != null && cachedExpandCount > 0) {
                // Reuses the saved expansion, clamped to the current total. A saved 8 with only 5
                // replies left shows 5.
                initialCount = Math.min(cachedExpandCount, replyCount);

            } else {
                // initial default state: show only 1 reply.
                initialCount = Math.min(1, replyCount);
            }

            // A new adapter is built on every bind. It receives the parent row's shown name and
            // the local id, and starts with initialCount visible replies.
            CommentReplyAdapter replyAdapter =
                    new CommentReplyAdapter(replies, comment.getCommentId(), localFuid, displayName, initialCount);
            // Reply taps in the reply adapter go to this adapter's listener as replies; like and
            // report taps reach the same listener through moreListener.
            replyAdapter.replyListener = new ReplyExpandListener(this);
            replyAdapter.moreListener = new AdapterHolder(this);
            repliesRecycler.setAdapter(replyAdapter);
            repliesRecycler.setVisibility(View.VISIBLE);
            holder.foldText.setText(R.string.text_news_comments_fold);

            // Expand/fold controls only when there is more than one reply.
            if (!hasMore) {
                // With a single reply, initialCount is 1, so that reply is already fully shown and
                // no controls are needed.
                moreRepliesContainer.setVisibility(View.GONE);
                expandContainer.setVisibility(View.GONE);
                foldContainer.setVisibility(View.GONE);

            } else {
                moreRepliesContainer.setVisibility(View.VISIBLE);
                // No animation at bind time, so rows appear in their saved state while scrolling.
                applyReplyExpansion(holder, replyAdapter, replyCount, initialCount, false);

                // Expand: reveal more replies with animation.
                expandContainer.setOnClickListener(v2 -> {
                    // From one visible reply, the first expand reveals everything (1 + replyCount
                    // - 1). Later expands add 10 at a time, capped at the total. Example: with 30
                    // replies and 4 shown after new arrivals, a tap shows 14.
                    int currentExpand = replyAdapter.maxItemCount;
                    int nextExpand =
                            Math.min(currentExpand
                                    + (currentExpand <= 1 ? replyCount - 1 : 10), replyCount);

                    // Saving the count lets a later rebind of this comment restore the same
                    // expansion.
                    replyExpandCounts.put(comment.getCommentId(), nextExpand);
                    applyReplyExpansion(holder, replyAdapter, replyCount, nextExpand, true);
                });

                foldContainer.setOnClickListener(v3 -> {
                    // Folding always returns to one visible reply, whatever the earlier expansion
                    // was.
                    replyExpandCounts.put(comment.getCommentId(), 1);
                    applyReplyExpansion(holder, replyAdapter, replyCount, 1, true);
                });
            }
        }


        // Divider visibility (hide on last visible item).
        boolean isLast = (position == comments.size() - 1);
        // Only the row at the final position hides its divider.
        holder.dividerView.setVisibility(isLast ? View.GONE : View.VISIBLE);

        // Like state + count (from likeStore).
        bindLikeState(holder, comment);

        // Collapse/report state.
        boolean collapsed = isCollapsed(comment);
        // The icon follows the same collapsed rule as the content: the local override first, then
        // the comment's reported flag.
        holder.reportIcon.setImageResource(collapsed ? R.drawable.ic_comments_report_selected : R.drawable.ic_comments_report_unselected);
        bindActionsEnabled(holder, comment);

        holder.likeContainer.setOnClickListener(v1 -> {
            // The position is read at click time so a recycled or moved holder acts on the comment
            // it currently shows. NO_POSITION means the row is being removed or is waiting for a
            // layout.
            int index = holder.getBindingAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }

            Comment clicked = comments.get(index);
            if (clicked == null) {
                return;
            }

            // The like state is flipped in the store. The row is redrawn from the store before the
            // listener is told the new state.
            boolean liked = !likeStore.isLiked(clicked);
            // The store is the source of truth for liked state and counts; the row is redrawn from
            // it rather than from the Comment model.
            likeStore.setLiked(clicked, liked);
            bindLikeState(holder, clicked);
            if (listener != null) {
                listener.onCommentLike(clicked, liked);
            }
        });

        holder.reportContainer.setOnClickListener(v4 -> {
            // This handler uses the comment captured at bind time. If that comment is not found in
            // the current list, for example after setComments replaced it, the tap is ignored.
            int index = comments.indexOf(comment);
            if (index < 0) {
                return;
            }

            boolean currentlyCollapsed = isCollapsed(comment);
            // The override is flipped from the current effective state. The first tap on an
            // unreported comment therefore stores true and collapses it.
            collapsedStates.put(comment.getCommentId(), !currentlyCollapsed);
            bindContentText(holder, comment);
            bindActionsEnabled(holder, comment);
            if (listener != null) {
                listener.onCommentCollapse(comment, !currentlyCollapsed);
            }
        });

        holder.replyContainer.setOnClickListener(
                v5 -> {
                    // Like the like handler, this resolves the comment from the holder's current
                    // position rather than the bind-time capture.
                    int safePosition11 = holder.getBindingAdapterPosition();
                    if (safePosition11 == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Comment target = comments.get(safePosition11);
                    if (target != null) {
                        bindReply(target);
                    }
                });
    }

    /* Bind content text.
     * @param holder Holder.
     * @param comment Comment model.
     */
    public void bindContentText(CommentViewHolder holder, Comment comment) {
        // Both branches set text, size and colour, so a recycled view never keeps the other
        // state's styling. Collapsed rows show a fixed notice at 12sp instead of the content.
        if (isCollapsed(comment)) {
            holder.contentText.setText(R.string.text_news_comments_collapsed);
            holder.contentText.setTextSize(12);
            holder.contentText.setTextColor(holder.itemView.getResources().getColor(R.color.refining_news_text_top_time_color));
        } else {
            holder.contentText.setText(comment.getContent());
            holder.contentText.setTextSize(15);
            holder.contentText.setTextColor(holder.itemView.getResources().getColor(R.color.text_color_news_source_title));
        }
    }

    /* Bind like state.
     * @param holder Holder.
     * @param comment Comment model.
     */
    public void bindLikeState(CommentViewHolder holder, Comment comment) {
        // Both the count and the icon come from the store, so they reflect local taps that the
        // server model may not include yet.
        boolean liked = likeStore.isLiked(comment);
        int count = likeStore.getLikeCount(comment);

        holder.likeCountText.setText(String.valueOf(count));
        holder.likeIcon.setImageResource(
                liked ? R.drawable.ic_vector_comments_like_selected : R.drawable.ic_vector_comments_like_unselected
        );
    }

    /* Whether comment is currently collapsed/reported.
     * @param comment Comment.
     * @return true if collapsed.
     */
    public boolean isCollapsed(@NonNull Comment comment) {
        Integer position = comment.getCommentId();
        // A stored override decides the result even when it is false. This lets the user
        // un-collapse a comment the server marked as reported.
        Boolean override = collapsedStates.get(position);

        if (override != null) {
            return override;
        }

        return comment.isReported();
    }

    /**
     * Applies enabled/disabled state for report and like actions, based on the stored states.
     *
     * @param holder UI holder containing action views.
     * @param comment Comment model related to the action.
     */
    public void bindActionsEnabled(CommentViewHolder holder, Comment comment) {
        int pos = comment.getCommentId();
        Boolean likeEnabledLocal = likeEnabledStates.get(pos);
        // A missing entry is treated as enabled, and so is a stored true.
        boolean likeEnabled = (likeEnabledLocal == null) || likeEnabledLocal;

        Boolean reportEnabledLocal = reportEnabledStates.get(comment.getCommentId());
        boolean reportEnabled = (reportEnabledLocal == null) || reportEnabledLocal;

        holder.likeContainer.setEnabled(likeEnabled);
        holder.likeContainer.setClickable(likeEnabled);
        holder.reportContainer.setEnabled(reportEnabled);
        holder.reportContainer.setClickable(reportEnabled);
    }

    /**
     * Only forwards the tap. With no listener set, reply taps do nothing.
     */
    private void bindReply(@NonNull Comment comment) {
        if (listener != null) {
            listener.onCommentReply(comment);
        }
    }

    public static void applyReplyExpansion(@NonNull CommentViewHolder holder, @NonNull CommentReplyAdapter adapter, int totalReplies,
                                           int expandCount, boolean animate) {
        // Clamps the request to the range 1 to total. A request of 0 with 5 replies gives 1, and
        // 40 with 5 gives 5. With 0 replies the result is still 1.
        int safeExpandCount = Math.max(1, Math.min(expandCount, totalReplies));
        // Expand shows while some replies stay hidden. Fold shows whenever more than one is
        // visible.
        boolean canExpand = safeExpandCount < totalReplies;
        boolean showFold = safeExpandCount > 1;
        View expandText = holder.expandContainer;
        View repliesRecycler = holder.repliesList;
        expandText.setVisibility(canExpand ? View.VISIBLE : View.GONE);
        holder.foldContainer.setVisibility(showFold ? View.VISIBLE : View.GONE);

        // The old visible count is clamped the same way so the notified ranges stay inside the
        // list. Example: going from 1 to 11 inserts 10 rows at index 1, and folding from 11 to 1
        // removes 10 rows starting at index 1. Equal counts notify nothing.
        int oldItemCount = Math.max(0, Math.min(adapter.maxItemCount, totalReplies));
        adapter.maxItemCount = Math.max(0, safeExpandCount);
        if (oldItemCount == 0) {
            // A fresh adapter that had nothing visible gets a full refresh instead of a range
            // insert.
            adapter.notifyDataSetChanged();
        } else if (safeExpandCount > oldItemCount) {
            adapter.notifyItemRangeInserted(oldItemCount, safeExpandCount - oldItemCount);
        } else if (safeExpandCount < oldItemCount) {
            adapter.notifyItemRangeRemoved(safeExpandCount, oldItemCount - safeExpandCount);
        }

        if (safeExpandCount == 1) {
            // At one visible reply the label carries the hidden count. With 6 replies, 5 is passed
            // to the format string.
            int remaining = totalReplies - 1;
            holder.expandCountText.setText(
                    holder.itemView.getContext()
                            .getString(R.string.text_news_comments_expand_replies, remaining)
            );

        } else {
            holder.expandCountText.setText(R.string.text_news_comments_show_more);
        }

        if (animate && showFold) {
            repliesRecycler.setVisibility(View.VISIBLE);
            repliesRecycler.setTranslationY(0f);
            repliesRecycler.animate().translationY(0f).setDuration(220L).start();
        } else {
            // Any running animation is cancelled and the offset reset, so a recycled view is not
            // left translated.
            repliesRecycler.animate().cancel();
            repliesRecycler.setTranslationY(0f);
            repliesRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts replies depth-first, skipping null entries and tolerating a null child list. Two
     * replies where the first has three children give 2 + 3 = 5.
     */
    public static int countReplies(@NonNull List<Comment> replies) {
        int total = 0;

        for (Comment reply : replies) {
            if (reply == null) continue;

            total += 1;
            List<Comment> children = reply.getReplies();
            if (children != null && !children.isEmpty()) {
                total += countReplies(children);
            }
        }

        return total;
    }


    /**
     * Looks up each row's child views once when the row is inflated, so binds reuse the references
     * instead of searching the view tree again.
     */
    public static final class CommentViewHolder extends RecyclerView.ViewHolder {
        public final CardView avatarContainer;
        public final AppCompatTextView avatarText;
        public final AppCompatTextView userNameText;
        public final AppCompatTextView timeText;
        public final AppCompatTextView contentText;
        public final AppCompatImageView likeIcon;
        public final AppCompatTextView likeCountText;
        public final View likeContainer;
        public final AppCompatImageView reportIcon;
        public final View dividerView;
        public final LinearLayout reportContainer;
        public final RecyclerView repliesList;
        public final LinearLayout moreRepliesContainer;
        public final LinearLayout expandContainer;
        public final LinearLayout foldContainer;
        public final AppCompatTextView expandCountText;
        public final AppCompatTextView foldText;
        public final LinearLayout replyContainer;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarContainer = itemView.findViewById(R.id.cd_avatar_container);
            avatarText = itemView.findViewById(R.id.tv_avatar);
            userNameText = itemView.findViewById(R.id.tv_user_name);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_comment_content);
            likeIcon = itemView.findViewById(R.id.iv_like);
            likeCountText = itemView.findViewById(R.id.tv_like_count);
            likeContainer = itemView.findViewById(R.id.ll_like);
            reportIcon = itemView.findViewById(R.id.iv_report);
            AppCompatTextView reportText = itemView.findViewById(R.id.tv_report);
            dividerView = itemView.findViewById(R.id.view_divider);
            reportContainer = itemView.findViewById(R.id.ll_report_container);
            repliesList = itemView.findViewById(R.id.reply_comments_container);
            moreRepliesContainer = itemView.findViewById(R.id.ll_more_comments_container);
            expandContainer = itemView.findViewById(R.id.ll_expand_comments_container);
            foldContainer = itemView.findViewById(R.id.ll_fold_comments_container);
            expandCountText = itemView.findViewById(R.id.tv_expand_comments_count);
            foldText = itemView.findViewById(R.id.tv_fold_comments);
            replyContainer = itemView.findViewById(R.id.ll_comment_reply_container);
        }
    }
}
