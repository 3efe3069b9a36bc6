package comment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A comment parsed from JSON: its id, author ({@link User}), text, creation time, parent id,
 * nested replies (as {@code List<Comment>}), like and report counts, and whether the current
 * user has liked or reported it.
 */
public class Comment {
    /**
     * Values are filled from the JSON keys named in each annotation, so renaming a key changes
     * what is read.
     */
    @json.JsonFieldName("id")
    private int commentId;
    @json.JsonFieldName("user")
    @Nullable
    private User user;
    /**
     * May stay null when the key is absent; getContent() hides that and getRawContent() exposes
     * it.
     */
    @json.JsonFieldName("content")
    @Nullable
    private String content;
    @json.JsonFieldName("created_at")
    @Nullable
    private String createdAt;
    /**
     * A boxed Integer so an absent parent can stay null, which isTopLevel() treats like zero or a
     * negative id.
     */
    @json.JsonFieldName("parent")
    @Nullable
    private Integer parentId;
    /**
     * Nested comments of the same type, so a tree of replies can be any depth.
     */
    @json.JsonFieldName("replies")
    @Nullable
    private List<Comment> replies;
    @json.JsonFieldName("likes_count")
    private int likesCount;
    @json.JsonFieldName("reports_count")
    private int reportsCount;
    @json.JsonFieldName("is_liked")
    private boolean isLiked;
    @json.JsonFieldName("is_reported")
    private boolean isReported;

    /**
     * Returns the comment text, never {@code null}.
     *
     * @return the stored text or an empty string
     */
    @NonNull
    public final String getContent() {
        // Read once into a local so the null check and the returned value see the same reference.
        String string = this.content;
        return string == null ? "" : string;
    }

    /**
     * Returns the creation time as it was received.
     *
     * @return creation time string or {@code null}
     */
    @Nullable
    public final String getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Returns the id of this comment.
     *
     * @return comment id
     */
    public final int getCommentId() {
        return this.commentId;
    }

    /**
     * Returns the stored like count.
     *
     * @return like count
     */
    public final int getLikesCount() {
        return this.likesCount;
    }

    /**
     * Tells whether this comment is a top-level comment, i.e. its parent id is null or not
     * positive.
     *
     * @return {@code true} for a top-level comment
     */
    public final boolean isTopLevel() {
        // Null, 0 and negative ids all count as having no parent; only a positive id marks a
        // reply.
        Integer num = this.parentId;
        return num == null || num.intValue() <= 0;
    }

    /** Sets the comment text. */
    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    /** Sets the creation time. */
    public final void setCreatedAt(@Nullable String createdAt) {
        this.createdAt = createdAt;
    }

    /** Sets the comment id. */
    public final void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    /**
     * Sets whether the current user has liked this comment.
     *
     * @param liked new like state
     */
    public final void setLiked(boolean liked) {
        this.isLiked = liked;
    }

    /**
     * Sets the like count.
     *
     * @param likesCount new like count
     * */
    public final void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    /** Sets the parent comment id. */
    public final void setParentId(@Nullable Integer parentId) {
        this.parentId = parentId;
    }

    /** Sets the replies to this comment. */
    public final void setReplies(@Nullable ArrayList arrayList) {
        this.replies = arrayList;
    }

    /** Sets whether the current user has reported this comment. */
    public final void setReported(boolean reported) {
        this.isReported = reported;
    }

    /** Sets the report count. */
    public final void setReportsCount(int reportsCount) {
        this.reportsCount = reportsCount;
    }

    /** Sets the author of this comment. */
    public final void setUser(@Nullable User user) {
        this.user = user;
    }

    /**
     * Returns the stored text as is, without the empty-string fallback of
     * {@link #getContent()}.
     *
     * @return raw text or {@code null}
     */
    @Nullable
    public final String getRawContent() {
        return this.content;
    }

    /**
     * Tells whether the current user has liked this comment.
     *
     * @return {@code true} when liked
     */
    public final boolean isLiked() {
        return this.isLiked;
    }

    /**
     * Returns the stored report count.
     *
     * @return report count
     */
    public final int getReportsCount() {
        return this.reportsCount;
    }

    /**
     * Tells whether the current user has reported this comment.
     *
     * @return {@code true} when reported
     */
    public final boolean isReported() {
        return this.isReported;
    }

    /**
     * Returns the author of this comment.
     *
     * @return author or {@code null}
     */
    @Nullable
    public final User getUser() {
        return this.user;
    }

    /**
     * Returns the direct replies to this comment, never {@code null}.
     *
     * @return replies or an empty list
     */
    @NonNull
    public final List<Comment> getReplies() {
        // Callers can iterate without a null check.
        List<Comment> list = this.replies;
        // The fallback is the shared immutable empty list, so adding to the result throws when no
        // replies were stored.
        return list == null ? Collections.EMPTY_LIST : list;
    }

    /**
     * Returns the id of the parent comment.
     *
     * @return parent id or {@code null}
     */
    @Nullable
    public final Integer getParentId() {
        return this.parentId;
    }
}
