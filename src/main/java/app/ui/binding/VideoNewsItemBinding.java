/*
 * Holds the twenty-four views of one video feed item plus its ConstraintLayout root. They cover
 * the player and its container, the cover and loading images and play state, and the progress seek
 * bar with position and duration text. They also cover the like, comment, favorite and more
 * actions with their counts, the provider text and source icon, the follow state and a swipe-up
 * hint animation. Nothing is looked up here: the constructor only stores the views it gets, and
 * getRoot returns the root it was given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds the views of one item_video_news_feed item; VideoNewsAdapter looks them up and passes them in,
 * in layout order.
 */
public final class VideoNewsItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout flVideoContainer;
    @NonNull
    public final ImageView ivComment;
    @NonNull
    public final ImageView ivFavorite;
    @NonNull
    public final ImageView ivFollowState;
    @NonNull
    public final ImageView ivLike;
    @NonNull
    public final ImageView ivMore;
    @NonNull
    public final ImageView ivPlayState;
    /**
     * Typed as AppCompatImageView, not ImageView, so the caller must pass that class or a
     * subclass.
     */
    @NonNull
    public final AppCompatImageView ivSourceIcon;
    @NonNull
    public final ImageView ivVideoCover;
    @NonNull
    public final ImageView ivVideoLoading;
    @NonNull
    public final LottieAnimationView lavSwipeUpHint;
    @NonNull
    public final LinearLayout llFollowState;
    @NonNull
    public final LinearLayout llSwipeUpHint;
    @NonNull
    public final LinearLayout llVideoProgressTime;
    /**
     * A seek bar, so besides showing progress it can take the user's drags.
     */
    @NonNull
    public final AppCompatSeekBar pbVideoProgress;
    /**
     * A Media3 PlayerView; the binding stores it but attaches no player.
     */
    @NonNull
    public final PlayerView playerView;
    @NonNull
    public final TextView tvCommentCount;
    @NonNull
    public final TextView tvFollowState;
    @NonNull
    public final TextView tvLikeCount;
    @NonNull
    public final TextView tvMore;
    @NonNull
    public final TextView tvProvider;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvVideoProgressDuration;
    @NonNull
    public final TextView tvVideoProgressPosition;

    /**
     * Parameters follow field declaration order, and many neighbours share a type (eight
     * ImageViews, eight TextViews, three LinearLayouts), so swapping two arguments still compiles
     * and binds the wrong view.
     */
    public VideoNewsItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flVideoContainer,
            @NonNull ImageView ivComment,
            @NonNull ImageView ivFavorite,
            @NonNull ImageView ivFollowState,
            @NonNull ImageView ivLike,
            @NonNull ImageView ivMore,
            @NonNull ImageView ivPlayState,
            @NonNull AppCompatImageView ivSourceIcon,
            @NonNull ImageView ivVideoCover,
            @NonNull ImageView ivVideoLoading,
            @NonNull LottieAnimationView lavSwipeUpHint,
            @NonNull LinearLayout llFollowState,
            @NonNull LinearLayout llSwipeUpHint,
            @NonNull LinearLayout llVideoProgressTime,
            @NonNull AppCompatSeekBar pbVideoProgress,
            @NonNull PlayerView playerView,
            @NonNull TextView tvCommentCount,
            @NonNull TextView tvFollowState,
            @NonNull TextView tvLikeCount,
            @NonNull TextView tvMore,
            @NonNull TextView tvProvider,
            @NonNull TextView tvTitle,
            @NonNull TextView tvVideoProgressDuration,
            @NonNull TextView tvVideoProgressPosition) {
        // @NonNull is an annotation only; nothing here checks the arguments, so a null passed in
        // is stored as is.
        this.rootView = rootView;
        this.flVideoContainer = flVideoContainer;
        this.ivComment = ivComment;
        this.ivFavorite = ivFavorite;
        this.ivFollowState = ivFollowState;
        this.ivLike = ivLike;
        this.ivMore = ivMore;
        this.ivPlayState = ivPlayState;
        this.ivSourceIcon = ivSourceIcon;
        this.ivVideoCover = ivVideoCover;
        this.ivVideoLoading = ivVideoLoading;
        this.lavSwipeUpHint = lavSwipeUpHint;
        this.llFollowState = llFollowState;
        this.llSwipeUpHint = llSwipeUpHint;
        this.llVideoProgressTime = llVideoProgressTime;
        this.pbVideoProgress = pbVideoProgress;
        this.playerView = playerView;
        this.tvCommentCount = tvCommentCount;
        this.tvFollowState = tvFollowState;
        this.tvLikeCount = tvLikeCount;
        this.tvMore = tvMore;
        this.tvProvider = tvProvider;
        this.tvTitle = tvTitle;
        this.tvVideoProgressDuration = tvVideoProgressDuration;
        this.tvVideoProgressPosition = tvVideoProgressPosition;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the ConstraintLayout handed to the constructor, the item's top-level view.
        return rootView;
    }
}
