package comment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;

/**
 * Singleton that keeps, in memory, the like state the user set for each comment id and applies it
 * to comments loaded later.
 *
 * <p>Callers record a change through {@link #setLiked(Comment, boolean)}; freshly loaded comment
 * trees can then be updated with {@link #applyLikeStates(List)} so they do not show stale like
 * states or counts.
 */
public final class CommentLikeManager {
    /**
     * One shared instance, so like states survive reloads of comment lists for as long as the
     * process lives.
     */
    public static final CommentLikeManager instance = new CommentLikeManager();
    @NonNull
    public final HashMap likeStates = new HashMap();

    /**
     * Walks the whole tree, replies included, overwriting loaded like flags and counts with any
     * state stored for the same id. Null or empty lists and null entries are skipped.
     */
    public final void applyLikeStates(@Nullable List<Comment> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Comment comment : list) {
            if (comment != null) {
                Integer commentId = comment.getCommentId();
                LikeState likeState = (LikeState) this.likeStates.get(commentId);
                if (likeState != null) {
                    int computeLikeCount = computeLikeCount(comment, likeState);
                    comment.setLiked(likeState.liked);
                    comment.setLikesCount(computeLikeCount);
                }
                // Replies are visited even when the parent has no stored state.
                applyLikeStates(comment.getReplies());
            }
        }
    }

    /**
     * Merges the loaded count with the stored one without counting the user's own like twice.
     * Loaded negatives become 0. For example, loaded 10, stored 11 and liked gives 11; loaded 10
     * while the loaded comment says liked, stored 8 and unliked gives 9; loaded 10, not liked,
     * stored 8 gives 8.
     */
    public static int computeLikeCount(@NonNull Comment comment, @NonNull LikeState likeState) {
        int likesCount = Math.max(0, comment.getLikesCount());
        boolean liked = likeState.liked;
        int storedCount = likeState.count;
        if (liked) {
            return Math.max(likesCount, storedCount);
        }
        if (comment.isLiked()) {
            return Math.max(storedCount, Math.max(0, likesCount - 1));
        }
        return Math.min(likesCount, storedCount);
    }

    public final int getLikeCount(@NonNull Comment comment) {
        Integer commentId = comment.getCommentId();
        LikeState likeState = (LikeState) this.likeStates.get(commentId);
        // With no stored state the loaded count is used, floored at 0.
        return likeState == null ? Math.max(0, comment.getLikesCount()) : computeLikeCount(comment, likeState);
    }

    public final boolean isLiked(@NonNull Comment comment) {
        Integer commentId = comment.getCommentId();
        LikeState likeState = (LikeState) this.likeStates.get(commentId);
        return likeState != null ? likeState.liked : comment.isLiked();
    }

    /**
     * Ids of 0 or below are ignored, so unsaved comments never get a stored state.
     */
    public final void setLiked(@NonNull Comment comment, boolean liked) {
        if (comment.getCommentId() <= 0) {
            return;
        }
        boolean isLiked = isLiked(comment);
        int likeCount = getLikeCount(comment);
        // The count moves by one only when the state really changes, so repeating the same call
        // keeps the count. For example, 5 and unliked, then liked twice, gives 6.
        if (isLiked != liked) {
            likeCount += liked ? 1 : -1;
        }
        // Unliking at 0 stays at 0.
        int max = Math.max(0, likeCount);
        comment.setLiked(liked);
        comment.setLikesCount(max);
        HashMap hashMap = this.likeStates;
        Integer commentId = comment.getCommentId();
        LikeState likeState = new LikeState(liked, max);
        hashMap.put(commentId, likeState);
    }

    /**
     * Immutable pair of the like state and like count last set for a comment, stored in
     * {@link #likeStates}.
     */
    public static final class LikeState {
        public final boolean liked;
        public final int count;

        public LikeState(boolean liked, int count) {
            this.liked = liked;
            this.count = count;
        }
    }
}
