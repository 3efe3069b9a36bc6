/*
 * Shows a comment's replies as one flat list. The constructor walks the reply tree twice: first to
 * map every positive comment id to its author's name and to whether that author is the current
 * user, then to emit one ReplyItem per comment in depth-first order, each followed by its own
 * replies. Binding reads a ReplyItem to fill in the names, avatar, time, content, likes and report
 * state, and wires the reply, like and report containers to their click listeners. getItemCount
 * caps the visible rows at maxItemCount. Like data comes from the shared CommentLikeManager, and
 * collapse state comes from collapsedStates, falling back to the comment's reported flag.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newsui.ui.activity.NewsItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import comment.Comment;
import comment.CommentLikeManager;
import comment.User;
import oneplayer.local.web.video.player.downloader.vault.R;
import tts.NewsTextHelper;

public final class CommentReplyAdapter extends RecyclerView.Adapter {

    /**
     * These are ten avatar background colors; any index is reduced modulo the array length before
     * use.
     */
    public static final int[] AVATAR_COLORS = {
            Color.parseColor("#FF8A65"), Color.parseColor("#4DB6AC"),
            Color.parseColor("#9575CD"), Color.parseColor("#7986CB"),
            Color.parseColor("#4FC3F7"), Color.parseColor("#F06292"),
            Color.parseColor("#AED581"), Color.parseColor("#FFB74D"),
            Color.parseColor("#64B5F6"), Color.parseColor("#BA68C8")
    };

    /**
     * Holds the flattened reply rows in display order, filled once by the constructor.
     */
    public final ArrayList<ReplyItem> items = new ArrayList<>();
    /**
     * Holds local collapse overrides keyed by comment id; a missing key defers to
     * Comment.isReported().
     */
    public final HashMap<Integer, Boolean> collapsedStates = new HashMap<>();
    public final CommentLikeManager likeManager = CommentLikeManager.instance;
    public final String currentUserId;
    /**
     * This is the upper bound on rows shown; items beyond it stay in the list but are not
     * displayed.
     */
    public int maxItemCount;
    public ReplyExpandListener replyListener;
    public AdapterHolder moreListener;

    public CommentReplyAdapter(@NonNull ArrayList<Comment> list, int parentCommentId,
                               @NonNull String fallbackUserName, @NonNull String currentUserId, int initialCount) {
        this.currentUserId = currentUserId;
        // The map is seeded with the thread's parent id, so a reply straight to it resolves to
        // fallbackUserName unless a comment with that same id overwrites the entry.
        HashMap<Integer, String> replyNameMap = new HashMap<>();
        replyNameMap.put(parentCommentId, fallbackUserName);
        HashMap<Integer, Boolean> replyMineMap = new HashMap<>();
        // The lookup maps are filled for the whole tree before any item is built, so a reply can
        // resolve its parent's name even when the parent comes later in traversal order.
        collectReplyInfo(list, replyNameMap, replyMineMap);
        buildItems(list, parentCommentId, fallbackUserName, replyNameMap, replyMineMap);
        // A negative initialCount becomes 0, which hides every row.
        maxItemCount = Math.max(0, initialCount);
    }

    public final void collectReplyInfo(@NonNull List<Comment> comments, @NonNull HashMap<Integer, String> nameMap,
                                       @NonNull HashMap<Integer, Boolean> mineMap) {
        for (Comment comment : comments) {
            // A null entry is skipped together with any replies it would have had.
            if (comment == null) continue;
            User user = comment.getUser();
            String name = "";
            if (user != null && !TextUtils.isEmpty(user.getUsername())) name = user.getUsername();
            // Only positive ids are recorded, and a later comment with the same id overwrites the
            // earlier entry.
            if (comment.getCommentId() > 0) {
                nameMap.put(comment.getCommentId(), name);
                mineMap.put(comment.getCommentId(), isCurrentUser(comment));
            }
            List<Comment> replies = comment.getReplies();
            if (replies != null && !replies.isEmpty()) collectReplyInfo(replies, nameMap, mineMap);
        }
    }

    public final void buildItems(@NonNull List<Comment> comments, int parentCommentId,
                                 @NonNull String fallbackUserName, @NonNull HashMap<Integer, String> replyNameMap,
                                 @NonNull HashMap<Integer, Boolean> replyMineMap) {
        for (Comment comment : comments) {
            if (comment == null) continue;
            User user = comment.getUser();
            String userName = "";
            if (user != null && !TextUtils.isEmpty(user.getUsername())) userName = user.getUsername();
            boolean isMine = isCurrentUser(comment);
            Integer parentId = comment.getParentId();
            // A comment counts as top level when it has no parent id or answers the thread's
            // parent directly. For example, with parentCommentId 10, a parentId of 10 is top
            // level. A parentId of 25 looks up comment 25's author instead, and falls back to
            // fallbackUserName if that name is empty or unknown.
            boolean isTopLevel = parentId == null || parentId == parentCommentId;
            String replyUserName = fallbackUserName;
            boolean isReplyToMe = false;
            if (!isTopLevel && parentId != null) {
                replyUserName = replyNameMap.get(parentId);
                if (TextUtils.isEmpty(replyUserName)) replyUserName = fallbackUserName;
                Boolean mine = replyMineMap.get(parentId);
                // An unknown parent id leaves isReplyToMe false.
                isReplyToMe = mine != null && mine;
            }
            // Rows are added parent before children, so a nested reply sits directly below the
            // comment it belongs to.
            items.add(new ReplyItem(comment, userName, replyUserName, isTopLevel, isMine, isReplyToMe));
            List<Comment> replies = comment.getReplies();
            if (replies != null && !replies.isEmpty()) {
                buildItems(replies, parentCommentId, fallbackUserName, replyNameMap, replyMineMap);
            }
        }
    }

    public final boolean isCurrentUser(@NonNull Comment comment) {
        // An empty current user id matches nobody, and so does a comment whose user or fuid is
        // missing.
        if (TextUtils.isEmpty(currentUserId)) return false;
        User user = comment.getUser();
        String fuid = user != null ? user.getFuid() : null;
        return !TextUtils.isEmpty(fuid) && currentUserId.equals(fuid);
    }

    @Override
    public int getItemCount() {
        // With 7 items and a maxItemCount of 3, only the first 3 rows show. Because items are
        // flattened, the cap can fall in the middle of a nested thread. After maxItemCount is
        // raised, the adapter must be notified before the extra rows appear.
        return Math.min(items.size(), maxItemCount);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_reply_comments_item, parent, false);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReplyViewHolder viewHolder = (ReplyViewHolder) holder;
        // position is below getItemCount, which never exceeds items.size(), so this lookup stays
        // in range.
        ReplyItem item = items.get(position);
        Comment comment = item.comment;
        String replyName = item.replyName;
        boolean replyIsMine = item.replyIsMine;
        String originalName = item.originalName;
        User user = comment.getUser();
        // The avatar letter uses the user's current name, not the stored originalName.
        String actualOriginalName = user != null ? user.getUsername() : "";
        if (TextUtils.isEmpty(actualOriginalName)) {
            actualOriginalName = "";
        }
        // Both branches show the author as the localized "me" string when replyIsMine is set,
        // since it holds the author-is-current-user result; otherwise they show the name, or "-"
        // if it is empty. Only nested replies also show the separator and the name of the person
        // being answered.
        if (item.topLevel) {
            viewHolder.userNameText.setText(replyIsMine
                ? viewHolder.itemView.getContext().getString(R.string.text_news_comments_me)
                : (TextUtils.isEmpty(originalName) ? "-" : originalName));
            viewHolder.separatorText.setVisibility(View.GONE);
            viewHolder.replyUserNameText.setVisibility(View.GONE);
        } else {
            viewHolder.userNameText.setText(replyIsMine
                ? viewHolder.itemView.getContext().getString(R.string.text_news_comments_me)
                : (TextUtils.isEmpty(originalName) ? "-" : originalName));
            viewHolder.separatorText.setVisibility(View.VISIBLE);
            viewHolder.replyUserNameText.setVisibility(View.VISIBLE);
            // isReplyToMe takes priority over the stored reply name.
            if (item.isReplyToMe) {
                replyName = viewHolder.itemView.getContext().getString(R.string.text_news_comments_me);
            } else if (TextUtils.isEmpty(replyName)) {
                replyName = "-";
            }
            viewHolder.replyUserNameText.setText(replyName);
        }
        // An empty name gives an empty avatar; otherwise the first character is upper-cased, so
        // "ann" shows "A".
        String avatarText = !TextUtils.isEmpty(actualOriginalName)
            ? String.valueOf(Character.toUpperCase(actualOriginalName.charAt(0))) : "";
        viewHolder.avatarText.setText(avatarText);
        String fuid = user != null ? user.getFuid() : null;
        // Colors are stable per user through the fuid hash. For example, the hash 23 gives index
        // 23 % 10 = 3. Without a fuid the row position is used, so the color can change when rows
        // shift. The remainder is taken before Math.abs, since Math.abs(Integer.MIN_VALUE) stays
        // negative.
        int colorIndex = TextUtils.isEmpty(fuid) ? Math.max(0, position) % AVATAR_COLORS.length
            : Math.abs(fuid.hashCode() % AVATAR_COLORS.length);
        viewHolder.avatarContainer.setCardBackgroundColor(AVATAR_COLORS[colorIndex]);
        String timeText = comment.getCreatedAt();
        // A missing creation time leaves the time field blank instead of being passed to
        // formatTimeAgo.
        if (!TextUtils.isEmpty(timeText)) {
            timeText = NewsTextHelper.formatTimeAgo(timeText);
        } else {
            timeText = "";
        }
        viewHolder.timeText.setText(timeText);
        // The content and the report icon both read isCollapsed during the same bind, so the
        // placeholder text and the selected icon appear together.
        bindContent(viewHolder, comment);
        bindLikes(viewHolder, comment);
        boolean isCollapsed = isCollapsed(comment);
        viewHolder.reportIcon.setImageResource(isCollapsed
            ? R.drawable.ic_comments_report_selected : R.drawable.ic_comments_report_unselected);
        // Comments without a positive id get their like and report containers disabled, so taps on
        // them do nothing; the reply container stays active.
        boolean canInteract = comment.getCommentId() > 0;
        viewHolder.likeContainer.setEnabled(canInteract);
        viewHolder.likeContainer.setClickable(canInteract);
        viewHolder.reportContainer.setEnabled(canInteract);
        viewHolder.reportContainer.setClickable(canInteract);
        // New listeners are built on every bind and capture this holder, so a recycled row does
        // not keep the previous comment's handlers.
        viewHolder.replyContainer.setOnClickListener(new NewsItemClickListener(1, this, viewHolder));
        viewHolder.likeContainer.setOnClickListener(new SelectionClickListener(this, viewHolder));
        viewHolder.reportContainer.setOnClickListener(new CheckableClickListener(this, viewHolder));
    }

    public final boolean isCollapsed(@NonNull Comment comment) {
        Integer id = comment.getCommentId();
        // For example, a reported comment with no entry shows collapsed, and storing false for its
        // id shows the content again.
        Boolean collapsed = collapsedStates.get(id);
        return collapsed != null ? collapsed : comment.isReported();
    }

    public final void bindLikes(@NonNull ReplyViewHolder holder, @NonNull Comment comment) {
        // The like state and count are read from CommentLikeManager rather than from the Comment's
        // own fields.
        boolean isLiked = likeManager.isLiked(comment);
        int likeCount = likeManager.getLikeCount(comment);
        holder.likeCountText.setText(String.valueOf(likeCount));
        holder.likeIcon.setImageResource(isLiked ? R.drawable.ic_vector_comments_like_selected : R.drawable.ic_vector_comments_like_unselected);
    }

    public final void bindContent(@NonNull ReplyViewHolder holder, @NonNull Comment comment) {
        boolean isCollapsed = isCollapsed(comment);
        // Both branches set the text, size (in sp) and color because holders are recycled. Setting
        // only one style would leave a collapsed row's small, muted look on the next comment bound
        // to that holder.
        if (isCollapsed) {
            holder.contentText.setText(R.string.text_news_comments_collapsed);
            holder.contentText.setTextSize(12);
            holder.contentText.setTextColor(holder.itemView.getResources().getColor(R.color.refining_news_text_top_time_color));
        } else {
            holder.contentText.setText(comment.getContent());
            holder.contentText.setTextSize(15);
            holder.contentText.setTextColor(holder.itemView.getResources().getColor(R.color.text_color_news_source_title));
        }
    }

    /**
     * This is an immutable row snapshot built by buildItems. replyIsMine holds whether the
     * comment's own author is the current user, and isReplyToMe holds whether the author of the
     * comment being answered is.
     */
    public static final class ReplyItem {
        @NonNull public final Comment comment;
        @NonNull public final String originalName;
        @NonNull public final String replyName;
        public final boolean topLevel;
        public final boolean replyIsMine;
        public final boolean isReplyToMe;

        public ReplyItem(@NonNull Comment comment, @NonNull String originalName, @NonNull String replyName,
                         boolean topLevel, boolean replyIsMine, boolean isReplyToMe) {
            this.comment = comment;
            this.originalName = originalName;
            this.replyName = replyName;
            this.topLevel = topLevel;
            this.replyIsMine = replyIsMine;
            this.isReplyToMe = isReplyToMe;
        }
    }

    public static final class ReplyViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout replyContainer;
        public final LinearLayout reportContainer;
        public final LinearLayout likeContainer;
        public final CardView avatarContainer;
        public final AppCompatTextView avatarText;
        public final AppCompatTextView userNameText;
        public final AppCompatTextView separatorText;
        public final AppCompatTextView replyUserNameText;
        public final AppCompatTextView timeText;
        public final AppCompatTextView contentText;
        public final AppCompatImageView likeIcon;
        public final AppCompatTextView likeCountText;
        public final AppCompatImageView reportIcon;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ReplyViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarContainer = itemView.findViewById(R.id.cd_avatar_container);
            avatarText = itemView.findViewById(R.id.tv_avatar);
            userNameText = itemView.findViewById(R.id.tv_original_user_name);
            separatorText = itemView.findViewById(R.id.tv_reply_center_separator);
            replyUserNameText = itemView.findViewById(R.id.tv_reply_user_name);
            timeText = itemView.findViewById(R.id.tv_time);
            contentText = itemView.findViewById(R.id.tv_comment_content);
            likeIcon = itemView.findViewById(R.id.iv_like);
            likeCountText = itemView.findViewById(R.id.tv_like_count);
            reportIcon = itemView.findViewById(R.id.iv_report);
            replyContainer = itemView.findViewById(R.id.ll_comment_reply_container);
            reportContainer = itemView.findViewById(R.id.ll_report_container);
            likeContainer = itemView.findViewById(R.id.ll_like);
        }
    }
}
