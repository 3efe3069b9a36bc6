/*
 * Binds VideoNewsState items into video feed cards and routes the player held in currentPlayer
 * into the card that sits at playingPosition. Cards join attachedHolders when attached to the
 * window and leave it when detached or recycled, so findHolderAt can find the playing card by
 * position. Each holder owns its card's playback UI: the swap between cover and player, a loading
 * spinner shown after a one-second delay, a seek bar running from 0 to 1000 with time labels, and
 * the swipe-up hint. setCurrentPlayer copies a player's position onto the playing card's seek bar.
 */
package app.explore.ui;

import android.view.LayoutInflater;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.ActivityRunnable;

import app.callbacks.PlayerCallbackAdapter;
import app.ui.binding.VideoNewsItemBinding;
import androidx.viewbinding.ViewBindings;
import news.holder.VideoNewsState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class VideoNewsAdapter extends RecyclerView.Adapter<VideoNewsAdapter.VideoNewsViewHolder> {

    /**
     * Empty type under which every holder stores the adapter's PlayerCallbackAdapter; the holder
     * constructor's assignment compiles only because PlayerCallbackAdapter is one.
     */
    public interface NewsFeedListener {

    }

    @NonNull
    public final PlayerCallbackAdapter listener;
    @NonNull
    public final ArrayList<VideoNewsState> items = new ArrayList<>();

    /**
     * Handed to the holder at playingPosition when that holder attaches to the window.
     */
    @Nullable public androidx.media3.exoplayer.ExoPlayer currentPlayer;
    @NonNull
    public final HashSet<VideoNewsViewHolder> attachedHolders = new HashSet<>();
    /**
     * -1 equals RecyclerView.NO_POSITION, so findHolderAt returns null while nothing is playing.
     */
    public int playingPosition = -1;

    public VideoNewsAdapter(@NonNull PlayerCallbackAdapter listener) {
        this.listener = listener;
        // With stable ids, RecyclerView matches rows through getItemId, so item ids must be unique
        // within items.
        setHasStableIds(true);
    }

    public void resetCurrentHint() {
        VideoNewsViewHolder holder = findHolderAt(playingPosition);
        if (holder != null) {
            holder.hideHint();
        }
    }

    /**
     * Unhooks every attached holder from its player and zeroes its progress. It then clears
     * currentPlayer, so holders that attach afterwards receive no player.
     */
    public void releasePlayers() {
        HashSet<VideoNewsViewHolder> holders = new HashSet<>(attachedHolders);
        for (VideoNewsViewHolder holder : holders) {
            holder.detachPlayer(true);
        }
        currentPlayer = null;
    }

    /**
     * Refreshes the seek bar of the card at playingPosition from the given player. It does not
     * store the player; currentPlayer is left unchanged.
     */
    public void setCurrentPlayer(@Nullable androidx.media3.exoplayer.ExoPlayer player) {
        VideoNewsViewHolder holder = findHolderAt(playingPosition);
        if (holder != null) {
            VideoNewsItemBinding item = holder.binding;
            if (player == null) {
                holder.resetProgress();
            } else if (holder.updatePlaybackPosition(player)) {
                // While the user drags, the bar shows the user's position, so only the time labels
                // are updated, from the bar's own progress.
                if (holder.seeking) {
                    long previewPosition = holder.progressToPosition(item.pbVideoProgress.getProgress());
                    holder.updateTimeLabels(previewPosition);
                } else {
                    // durationMs is positive here because updatePlaybackPosition returns true only
                    // after checking the duration. For example, 30000 ms of 120000 ms gives 250.
                    int progress = (int) Math.min(1000L, holder.positionMs * 1000L / holder.durationMs);
                    item.pbVideoProgress.setProgress(progress);
                }
            } else {
                // The player has no known duration or position yet, so the bar and times go back
                // to zero.
                holder.resetProgress();
            }
        }
    }

    @Nullable
    public VideoNewsViewHolder findHolderAt(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        HashSet<VideoNewsViewHolder> holders = new HashSet<>(attachedHolders);
        for (VideoNewsViewHolder holder : holders) {
            if (holder.getBindingAdapterPosition() == position) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first item whose info id equals itemId, or -1 if none does.
     */
    public int indexOfItemId(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).info.getId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    @Nullable
    public VideoNewsState getItem(int position) {
        // Returns null rather than throwing for out-of-range positions, including NO_POSITION.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's info id as the stable id. The int id is widened to long.
        return items.get(position).info.getId();
    }

    @NonNull
    @Override
    public VideoNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_news_feed, parent, false);
        // Every required child view is looked up; the first missing one is reported by name
        int missingId;
        // Leaving this labelled block by break skips the return below, and missingId still holds
        // the id that was checked last.
        missingView:
        {
            missingId = R.id.fl_video_container;
            FrameLayout flVideoContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.fl_video_container);
            if (flVideoContainer == null) {
                break missingView;
            }
            missingId = R.id.iv_comment;
            ImageView ivComment = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_comment);
            if (ivComment == null) {
                break missingView;
            }
            missingId = R.id.iv_favorite;
            ImageView ivFavorite = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_favorite);
            if (ivFavorite == null) {
                break missingView;
            }
            missingId = R.id.iv_follow_state;
            ImageView ivFollowState = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_follow_state);
            if (ivFollowState == null) {
                break missingView;
            }
            missingId = R.id.iv_like;
            ImageView ivLike = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_like);
            if (ivLike == null) {
                break missingView;
            }
            missingId = R.id.iv_more;
            ImageView ivMore = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_more);
            if (ivMore == null) {
                break missingView;
            }
            missingId = R.id.iv_play_state;
            ImageView ivPlayState = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_play_state);
            if (ivPlayState == null) {
                break missingView;
            }
            missingId = R.id.iv_source_icon;
            AppCompatImageView ivSourceIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.iv_source_icon);
            if (ivSourceIcon == null) {
                break missingView;
            }
            missingId = R.id.iv_video_cover;
            ImageView ivVideoCover = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_video_cover);
            if (ivVideoCover == null) {
                break missingView;
            }
            missingId = R.id.iv_video_loading;
            ImageView ivVideoLoading = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_video_loading);
            if (ivVideoLoading == null) {
                break missingView;
            }
            missingId = R.id.lav_swipe_up_hint;
            LottieAnimationView lavSwipeUpHint = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.lav_swipe_up_hint);
            if (lavSwipeUpHint == null) {
                break missingView;
            }
            missingId = R.id.ll_actions;
            // These layouts and texts are only checked for presence and are not passed to the
            // binding.
            if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_actions) == null) {
                break missingView;
            }
            missingId = R.id.ll_follow_state;
            LinearLayout llFollowState = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_follow_state);
            if (llFollowState == null) {
                break missingView;
            }
            missingId = R.id.ll_info;
            if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_info) == null) {
                break missingView;
            }
            missingId = R.id.ll_swipe_up_hint;
            LinearLayout llSwipeUpHint = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_swipe_up_hint);
            if (llSwipeUpHint == null) {
                break missingView;
            }
            missingId = R.id.ll_video_progress_time;
            LinearLayout llVideoProgressTime = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_video_progress_time);
            if (llVideoProgressTime == null) {
                break missingView;
            }
            missingId = R.id.pb_video_progress;
            AppCompatSeekBar pbVideoProgress = (AppCompatSeekBar) ViewBindings.findChildViewById(view, R.id.pb_video_progress);
            if (pbVideoProgress == null) {
                break missingView;
            }
            missingId = R.id.player_view;
            PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(view, R.id.player_view);
            if (playerView == null) {
                break missingView;
            }
            missingId = R.id.tv_comment_count;
            TextView tvCommentCount = (TextView) ViewBindings.findChildViewById(view, R.id.tv_comment_count);
            if (tvCommentCount == null) {
                break missingView;
            }
            missingId = R.id.tv_follow_state;
            TextView tvFollowState = (TextView) ViewBindings.findChildViewById(view, R.id.tv_follow_state);
            if (tvFollowState == null) {
                break missingView;
            }
            missingId = R.id.tv_like_count;
            TextView tvLikeCount = (TextView) ViewBindings.findChildViewById(view, R.id.tv_like_count);
            if (tvLikeCount == null) {
                break missingView;
            }
            missingId = R.id.tv_more;
            TextView tvMore = (TextView) ViewBindings.findChildViewById(view, R.id.tv_more);
            if (tvMore == null) {
                break missingView;
            }
            missingId = R.id.tv_provider;
            TextView tvProvider = (TextView) ViewBindings.findChildViewById(view, R.id.tv_provider);
            if (tvProvider == null) {
                break missingView;
            }
            missingId = R.id.tv_swipe_up_hint;
            if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_swipe_up_hint) == null) {
                break missingView;
            }
            missingId = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title);
            if (tvTitle == null) {
                break missingView;
            }
            missingId = R.id.tv_video_progress_divider;
            if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_video_progress_divider) == null) {
                break missingView;
            }
            missingId = R.id.tv_video_progress_duration;
            TextView tvVideoProgressDuration = (TextView) ViewBindings.findChildViewById(view, R.id.tv_video_progress_duration);
            if (tvVideoProgressDuration == null) {
                break missingView;
            }
            missingId = R.id.tv_video_progress_position;
            TextView tvVideoProgressPosition = (TextView) ViewBindings.findChildViewById(view, R.id.tv_video_progress_position);
            if (tvVideoProgressPosition == null) {
                break missingView;
            }
            // The layout's root must be a ConstraintLayout, or this cast throws.
            VideoNewsItemBinding binding = new VideoNewsItemBinding((ConstraintLayout) view,
                    flVideoContainer, ivComment, ivFavorite, ivFollowState, ivLike,
                    ivMore, ivPlayState, ivSourceIcon, ivVideoCover, ivVideoLoading,
                    lavSwipeUpHint, llFollowState, llSwipeUpHint, llVideoProgressTime, pbVideoProgress,
                    playerView, tvCommentCount, tvFollowState, tvLikeCount, tvMore,
                    tvProvider, tvTitle, tvVideoProgressDuration, tvVideoProgressPosition);
            return new VideoNewsViewHolder(binding, listener);
        }
        // Reached only by a break; the exception names the first view that was not found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoNewsViewHolder holder, int position) {
        // The position must lie within items; items.get throws for any other index.
        holder.bind(items.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VideoNewsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The holder is registered first, so findHolderAt can already see it.
        attachedHolders.add(holder);
        // The position can be NO_POSITION; getItem then returns null and the stats are not
        // rebound.
        int position = holder.getBindingAdapterPosition();
        VideoNewsState item = getItem(position);
        if (item != null) {
            // Like, comment and follow views are refreshed from the current state object each time
            // the card comes back on screen.
            holder.bindStats(item);
            holder.bindFollowState(item);
        }
        // Only the card at playingPosition receives the player, and only while one is set.
        if (position == playingPosition && currentPlayer != null) {
            holder.attachPlayer(currentPlayer);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VideoNewsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // false keeps positionMs and durationMs, ends any drag and returns the seek bar to its
        // idle look.
        holder.detachPlayer(false);
        attachedHolders.remove(holder);
    }

    @Override
    public void onViewRecycled(@NonNull VideoNewsViewHolder holder) {
        super.onViewRecycled(holder);
        // true also zeroes the progress and hides the play-state icon, because the holder may next
        // be bound to another item.
        holder.detachPlayer(true);
        attachedHolders.remove(holder);
    }

    /**
     * Holds one card's views and its playback UI state. The adapter drives it through
     * attachPlayer, detachPlayer, hideHint and the bind methods, and the listeners set in bind
     * receive this holder.
     */
    public static final class VideoNewsViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final VideoNewsItemBinding binding;

        @NonNull
        public final NewsFeedListener listener;

        public static final int STATE_IDLE = 0;

        @Nullable public ExoPlayer player;

        /**
         * A single instance per holder, because removeCallbacks cancels a pending post only when
         * given the same Runnable object.
         */
        @NonNull public final RotateHintRunnable hintRunnable = new RotateHintRunnable(this);

        /**
         * Set by RotateHintRunnable when the spinner starts; cancelled and cleared by hideHint and
         * attachPlayer.
         */
        @Nullable public ObjectAnimator rotateAnimator;

        /**
         * Duration and position in milliseconds. updatePlaybackPosition fills them and
         * resetProgress zeroes them; durationMs at 0 or below means unknown.
         */
        public long durationMs;
        public long positionMs;
        /**
         * Read by setCurrentPlayer to avoid overwriting the bar during a drag; cleared by
         * detachPlayer(false) and resetProgress.
         */
        public boolean seeking;

        public VideoNewsViewHolder(@NonNull VideoNewsItemBinding binding,
                                   @NonNull PlayerCallbackAdapter listener) {
            super(binding.rootView);
            this.binding = binding;
            this.listener = listener;
        }

        private void bind(@NonNull VideoNewsState state) {
            NewsInfo info = state.info;
            VideoNewsItemBinding item = binding;
            TextView tvCaption = item.tvTitle;
            AppCompatImageView ivAvatar = item.ivSourceIcon;
            ImageView ivCover = item.ivVideoCover;
            TextView tvHandle = item.tvProvider;

            // An empty or null title shows as an empty caption.
            String caption = TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle();
            tvCaption.setText(caption);
            String host = "";
            // The provider name is preferred, then the domain, and otherwise nothing is shown.
            if (!TextUtils.isEmpty(info.getProviderName())) {
                host = info.getProviderName();
            } else if (!TextUtils.isEmpty(info.getDomain())) {
                host = info.getDomain();
            }
            tvHandle.setText(host);
            bindStats(state);
            bindFollowState(state);

            String coverUrl = info.getImageUrl();
            // The placeholder shows while the image loads and again if loading fails; the image is
            // cropped to fill the view.
            Glide.with(ivCover)
                    .load(coverUrl)
                    .placeholder(R.drawable.ic_vector_video_placeholder)
                    .error(R.drawable.ic_vector_video_placeholder)
                    .centerCrop()
                    .into(ivCover);

            // The source icon is requested by the item's domain at 96 px, with no placeholder.
            String iconUrl = "https://www.google.com/s2/favicons?domain=" + info.getDomain() + "&sz=96";
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(ivAvatar).load(iconUrl).into(ivAvatar);
            }
            // Holders are reused, so the card is reset here: cover shown with the player
            // transparent, spinner stopped, swipe hint hidden and the seek bar idle.
            setPlayerVisible(true);
            hideHint();
            setSwipeHintVisible(false);
            updateSeekBar(false);

            // Listeners are rebuilt on every bind so that each one captures this item's state; the
            // title and the more icon both get ThirdActionClickListener.
            item.flVideoContainer.setOnClickListener(new VideoPlayToggleListener(this, state));
            item.tvTitle.setOnClickListener(new ThirdActionClickListener(this, state));
            // Source icon, provider name and the "more" text open the video's detail page.
            ivAvatar.setOnClickListener(new PresenterActionListener(this, state));
            tvHandle.setOnClickListener(new PresenterActionListener(this, state));
            item.ivLike.setOnClickListener(new LikeToggleClickListener(this, state));
            // The listener's onLikeClick opens the comments dialog.
            item.ivComment.setOnClickListener(new FirstActionClickListener(this, state));
            item.ivFavorite.setOnClickListener(new FeedbackClickListener(this, state));
            item.ivMore.setOnClickListener(new ThirdActionClickListener(this, state));
            item.tvMore.setOnClickListener(new PresenterActionListener(this, state));
            // The listener's onShareClick toggles following the item's source.
            item.llFollowState.setOnClickListener(new SecondActionClickListener(this, state));
            item.pbVideoProgress.setOnSeekBarChangeListener(new ProgressSeekListener(this, state));
        }

        public void bindStats(@NonNull VideoNewsState state) {
            VideoNewsItemBinding item = binding;
            // The like-count text is built from state.duration through formatCount.
            item.tvLikeCount.setText(formatCount(state.duration));
            // Negative comment counts show as 0; digits follow the device locale.
            item.tvCommentCount.setText(String.format(Locale.getDefault(), "%d", Math.max(0, state.info.getCommentCount())));
            // The like and saved icons follow the liked and downloaded flags.
            item.ivLike.setImageResource(state.liked ? R.drawable.ic_vector_video_like_selected : R.drawable.ic_vector_video_like_normal);
            item.ivFavorite.setImageResource(state.downloaded ? R.drawable.ic_vector_video_saved_selected : R.drawable.ic_vector_video_saved_normal);
        }

        @NonNull
        private static String formatCount(int count) {
            if (count < 1000) {
                return String.valueOf(Math.max(0, count));
            }
            // Locale.US keeps the decimal separator a dot whatever the device locale.
            return String.format(Locale.US, "%.1fK", count / 1000f);
        }

        public void bindFollowState(@NonNull VideoNewsState state) {
            // The watched flag drives the follow chip's icon, text, text colour and background
            // together.
            boolean following = state.watched;
            VideoNewsItemBinding item = binding;
            if (following) {
                item.ivFollowState.setImageResource(R.drawable.ic_vector_video_followed);
                item.tvFollowState.setText(R.string.video_news_following);
                item.tvFollowState.setTextColor(itemView.getContext().getColor(R.color.video_news_following_text_color));
                item.llFollowState.setBackgroundResource(R.drawable.shape_video_news_following_bg);
            } else {
                item.ivFollowState.setImageResource(R.drawable.ic_vector_video_follow);
                item.tvFollowState.setText(R.string.video_news_follow);
                item.tvFollowState.setTextColor(itemView.getContext().getColor(R.color.video_news_follow_text_color));
                item.llFollowState.setBackgroundResource(R.drawable.shape_video_news_follow_bg);
            }
        }

        /**
         * Shows the player at once if it is already ready. Otherwise it keeps the cover up and
         * arms the delayed spinner.
         */
        public void attachPlayer(@NonNull androidx.media3.exoplayer.ExoPlayer player) {
            this.player = player;
            VideoNewsItemBinding item = binding;
            item.playerView.setPlayer(player);
            boolean ready = player.getPlaybackState() == Player.STATE_READY;
            // setPlayerVisible(true) shows the cover and makes the player view transparent, so a
            // ready player gets false.
            setPlayerVisible(!ready);
            if (ready) {
                hideHint();
                return;
            }
            ImageView ivHint = item.ivVideoLoading;
            ImageView loading = item.ivVideoLoading;
            // A spinner post or spin left over from an earlier attach is cancelled first, so only
            // one delayed show is ever queued; ivHint and loading are the same view.
            ivHint.removeCallbacks(hintRunnable);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
            loading.clearAnimation();
            loading.setRotation(0f);
            ivHint.setVisibility(View.GONE);
            // Show the loading spinner only if the player is still not ready after a second
            ivHint.postDelayed(hintRunnable, 1000);
        }

        /**
         * Always unbinds the player view, shows the cover and stops the spinner; the flag chooses
         * how much playback UI is reset.
         */
        public void detachPlayer(boolean releasePlayer) {
            player = null;
            binding.playerView.setPlayer(null);
            setPlayerVisible(true);
            hideHint();
            if (releasePlayer) {
                resetProgress();
                binding.ivPlayState.setVisibility(View.GONE);
            } else {
                seeking = false;
                updateSeekBar(false);
            }
        }

        /**
         * Cancels a spinner that is still pending or already spinning, and puts the loading image
         * back upright and hidden.
         */
        public void hideHint() {
            ImageView ivHint = binding.ivVideoLoading;
            ivHint.removeCallbacks(hintRunnable);
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
            ivHint.clearAnimation();
            ivHint.setRotation(0f);
            ivHint.setVisibility(View.GONE);
        }

        /**
         * true shows the cover and hides the player by alpha only, so the player view keeps its
         * place in the layout.
         */
        public void setPlayerVisible(boolean isNotReady) {
            binding.ivVideoCover.setVisibility(isNotReady ? View.VISIBLE : View.GONE);
            binding.playerView.setAlpha(isNotReady ? 0f : 1f);
        }

        public void setSwipeHintVisible(boolean visible) {
            VideoNewsItemBinding item = binding;
            View ll = item.llSwipeUpHint;
            LottieAnimationView hint = item.lavSwipeUpHint;
            View ll1 = item.llSwipeUpHint;
            // Any fade still running is cancelled first, so a fade-in and a fade-out never run on
            // the view at once; ll and ll1 are the same view.
            ll.animate().cancel();
            if (visible) {
                // The hint starts fully transparent and fades in over 300 ms while its Lottie
                // animation plays.
                ll1.setVisibility(View.VISIBLE);
                ll1.setAlpha(0f);
                hint.playAnimation();
                ll1.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .start();
            } else {
                hint.cancelAnimation();
                // If the hint is already hidden there is no fade and no end action; its alpha is
                // just set to 0.
                if (ll1.getVisibility() != View.VISIBLE) {
                    ll1.setAlpha(0f);
                    return;
                }
                // Fades out over 300 ms, then runs an ActivityRunnable built with this holder.
                ll1.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction(new ActivityRunnable(this, 1))
                        .start();
            }
        }

        public void updateSeekBar(boolean dragging) {
            VideoNewsItemBinding viewBinding = binding;
            // The progress is read before the drawable swap and set again after it, so the new
            // drawable is drawn at the same position.
            int progress = viewBinding.pbVideoProgress.getProgress();
            AppCompatSeekBar seekBar = viewBinding.pbVideoProgress;
            seekBar.setProgressDrawable(itemView.getContext().getDrawable(dragging
                    ? R.drawable.progress_video_news_seekbar_dragging
                    : R.drawable.progress_video_news_seekbar));
            seekBar.setProgress(progress);
            // The thumb is fully opaque while dragging and invisible otherwise; a bar without a
            // thumb is left alone.
            if (seekBar.getThumb() != null){
                seekBar.getThumb().setAlpha(dragging ? 255 : 0);
            }
            // The time labels appear only while dragging and show the position under the bar.
            viewBinding.llVideoProgressTime.setVisibility(dragging ? View.VISIBLE : View.GONE);
            if (dragging) {
                updateTimeLabels(progressToPosition(progress));
            }
        }

        // The seek bar runs from 0 to 1000 over the whole duration
        public long progressToPosition(int progress) {
            if (durationMs <= 0L) {
                return 0L;
            }
            // Progress outside 0 to 1000 is clamped. With durationMs 60000, progress 250 gives
            // 15000 and progress 1200 gives 60000; an unknown duration gives 0.
            int clampedProgress = Math.max(0, Math.min(1000, progress));
            return durationMs * clampedProgress / 1000L;
        }

        public void updateTimeLabels(long timeMs) {
            // With a known duration the shown time is clamped to it, so 75000 of 60000 shows 01:00
            // / 01:00. With an unknown duration both labels use 0 as the duration.
            long duration = Math.max(0L, durationMs);
            long displayTime = duration > 0L
                    ? Math.max(0L, Math.min(timeMs, duration))
                    : Math.max(0L, timeMs);
            binding.tvVideoProgressPosition.setText(formatTime(displayTime));
            binding.tvVideoProgressDuration.setText(formatTime(duration));
        }

        public void resetProgress() {
            // Zeroes the bar and both times and ends any drag; updateSeekBar(false) then hides the
            // thumb and the time labels.
            binding.pbVideoProgress.setProgress(0);
            positionMs = 0L;
            durationMs = 0L;
            seeking = false;
            updateSeekBar(false);
        }

        public boolean updatePlaybackPosition(@Nullable ExoPlayer exoPlayer) {
            if (exoPlayer == null) {
                return false;
            }
            // ExoPlayer reports a negative duration (C.TIME_UNSET) while it is unknown, so that
            // case returns false and leaves the stored values as they were.
            long duration = exoPlayer.getDuration();
            long position = exoPlayer.getCurrentPosition();
            if (duration <= 0L || position < 0L) {
                return false;
            }
            durationMs = duration;
            // The position is capped at the duration, so the progress computed from it never goes
            // past 1000.
            positionMs = Math.min(position, duration);
            return true;
        }

        @NonNull
        public static String formatTime(long timeMs) {
            // Negative times show as zero and milliseconds are dropped. 65000 ms gives "01:05".
            long totalSeconds = Math.max(0L, timeMs) / 1000L;
            long minutes = totalSeconds / 60L;
            long seconds = totalSeconds % 60L;
            // From 100 minutes on, the format switches to hours: 6000000 ms is 100 minutes and
            // gives "1:40:00".
            if (minutes < 100L) {
                return String.format(Locale.US, "%02d:%02d", minutes, seconds);
            }
            return String.format(Locale.US, "%d:%02d:%02d", minutes / 60L, minutes % 60L, seconds);
        }
    }
}
