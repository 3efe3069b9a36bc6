/*
 * Reads the video news item from the intent, builds the layout and an ExoPlayer without its own
 * controls, then asks the presenter to load the item; the NewsDetailView callbacks below then
 * update the screen. onVideoAdded stores the state as currentNews, binds title, cover and action
 * icons and starts playback, and later callbacks rebind only when they carry that same object.
 * progressUpdater reschedules itself on the main-thread handler every 500 ms while the player
 * plays, and the seek bar works in milliseconds throughout. Comment reloads run through
 * commentDialog: isLikePending marks a post, onVideoFlagged starts the reload, and onVideosLoaded
 * or onVideoHidden clears the mark.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsDetailPresenter;
import com.welvelix.thcommon_newsui.ui.dialog.CommentDialog;

import java.util.List;
import java.util.Locale;

import app.logging.Logger2;
import app.presenter.PresenterBinding;
import app.ui.contract.NewsDetailPresenter;
import app.ui.contract.NewsDetailView;
import comment.Comment;
import news.holder.VideoNewsState;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Plays one video news item (intent_key_video_news) with like, favorite, comments and the
 * source's follow state; the presenter loads the item and sends the user's actions.
 */
@PresenterBinding(VideoNewsDetailPresenter.class)
public class VideoNewsDetailActivity extends NewsBaseActivity<NewsDetailPresenter> implements NewsDetailView {
    public static final Logger2 LOG = new Logger2("VideoNewsDetailActivity");

    /** Views of the player area that the player listener updates. */
    public static final class ViewHolder {
        public final PlayerView playerView;
        public final ProgressBar loadingBar;
        /** The news image, shown over the player until the video is ready. */
        public final ImageView fullscreenIcon;
        public final ImageView playButton;
        public final SeekBar progressBar;
        public final TextView timeText;

        public ViewHolder(@NonNull VideoNewsDetailActivity activity) {
            playerView = activity.findViewById(R.id.player_view);
            loadingBar = activity.findViewById(R.id.pb_loading);
            fullscreenIcon = activity.findViewById(R.id.iv_video_cover);
            playButton = activity.findViewById(R.id.iv_play_pause);
            progressBar = activity.findViewById(R.id.seek_bar);
            timeText = activity.findViewById(R.id.tv_time);
        }
    }

    /**
     * Bound to the main looper so progressUpdater touches the views on the UI thread; onDestroy
     * removes its pending posts.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Redraws the progress twice a second while the video plays. */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updatePlaybackProgress();
            // The redraw above always runs once more, so a pause still shows the final position;
            // only the rescheduling stops.
            if (exoPlayer != null && exoPlayer.isPlaying()) {
                handler.postDelayed(this, 500L);
            }
        }
    };
    /**
     * Stays null when onCreate finishes early for a missing item, which is why the view methods
     * check it.
     */
    @Nullable
    public ViewHolder viewHolder;
    @Nullable
    public ExoPlayer exoPlayer;
    /**
     * Compared by identity in the callbacks, so only updates for this very object change the
     * screen.
     */
    @Nullable
    public VideoNewsState currentNews;
    @Nullable
    public CommentDialog commentDialog;
    /** Set when a comment or reply was sent, so the comments are loaded again once it is stored. */
    public boolean isLikePending;
    /**
     * Null when the intent carries no intent_key_enter_from extra.
     */
    public String enterFrom;

    public ImageView likeButton;
    public ImageView favoriteButton;
    public TextView titleText;
    public TextView sourceText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoNewsInfo info = getIntent().getParcelableExtra("intent_key_video_news");
        if (info == null) {
            // Leaving before setContentView means no views and no player exist; viewHolder and
            // exoPlayer stay null, so onDestroy skips the release.
            LOG.error("no video news in the intent", null);
            finish();
            return;
        }
        enterFrom = getIntent().getStringExtra("intent_key_enter_from");
        setContentView(R.layout.activity_video_news_detail);
        viewHolder = new ViewHolder(this);
        likeButton = findViewById(R.id.iv_like);
        favoriteButton = findViewById(R.id.iv_favorite);
        titleText = findViewById(R.id.tv_title);
        sourceText = findViewById(R.id.tv_source_name);

        findViewById(R.id.iv_back).setOnClickListener(new MoreOptionsClickListener(this, 0));
        likeButton.setOnClickListener(new NewsDetailClickListener(this, 0));
        findViewById(R.id.iv_dislike).setOnClickListener(new NewsDetailActionClickListener(this, 0));
        findViewById(R.id.iv_comment).setOnClickListener(new MultiActionClickListener3(this, 0));
        favoriteButton.setOnClickListener(new ActionClickListener3(this, 0));
        sourceText.setOnClickListener(new NewsSourceFollowClickListener(this, 0));
        viewHolder.playButton.setOnClickListener(new PlayerActionClickListener(this, 0));
        viewHolder.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls in updatePlaybackProgress
                // also fire this method and must not seek the player back to where it already is.
                if (fromUser && exoPlayer != null) {
                    exoPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Redraws at once after a drag instead of waiting for the next progressUpdater
                // tick, which does not come while paused.
                updatePlaybackProgress();
            }
        });

        exoPlayer = new ExoPlayer.Builder(this).build();
        exoPlayer.addListener(new VideoPlayerListener(this));
        // The layout's own play button and seek bar drive the player, so the PlayerView's built-in
        // controls stay hidden.
        viewHolder.playerView.setUseController(false);
        viewHolder.playerView.setPlayer(exoPlayer);

        // Called last, once the views and the player exist, because onVideoAdded uses both.
        getPresenter().onVideoLoaded(info);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            exoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Dropped first so no queued redraw runs after the screen is gone.
        handler.removeCallbacks(progressUpdater);
        if (exoPlayer != null) {
            exoPlayer.release();
            // Cleared so progressUpdater, updatePlayButton and updatePlaybackProgress treat the
            // player as gone.
            exoPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void updatePlayButton() {
        if (viewHolder == null) {
            return;
        }
        // A released or paused player shows the play icon.
        boolean playing = exoPlayer != null && exoPlayer.isPlaying();
        viewHolder.playButton.setImageResource(playing ? R.drawable.ic_vector_pause : R.drawable.ic_video_play);
    }

    public void updatePlaybackProgress() {
        if (viewHolder == null || exoPlayer == null) {
            return;
        }
        // ExoPlayer reports C.TIME_UNSET, a negative value, while the duration is unknown; the
        // clamp turns it into 0 so the bar is empty rather than negative.
        long duration = Math.max(0L, exoPlayer.getDuration());
        long position = Math.max(0L, exoPlayer.getCurrentPosition());
        viewHolder.progressBar.setMax((int) duration);
        // Capped at the duration so the bar never passes its end; for duration 95000 and position
        // 3500 the bar gets max 95000, progress 3500 and the text "00:03 / 01:35".
        viewHolder.progressBar.setProgress((int) Math.min(position, duration));
        viewHolder.timeText.setText(formatTime(position) + " / " + formatTime(duration));
    }

    @NonNull
    public static String formatTime(long millis) {
        long seconds = millis / 1000L;
        return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
    }

    /** Shows the like, favorite and follow state of the current news. */
    public void bindActions() {
        VideoNewsState state = currentNews;
        if (state == null) {
            return;
        }
        // The favorite icon follows downloaded and the follow label follows watched.
        likeButton.setImageResource(state.liked ? R.drawable.ic_vector_video_like_selected : R.drawable.ic_vector_video_like_normal);
        favoriteButton.setImageResource(state.downloaded ? R.drawable.ic_vector_action_favorite_selected : R.drawable.ic_vector_action_favorite);
        String source = state.info.getProviderName();
        String follow = getString(state.watched ? R.string.video_news_following : R.string.video_news_follow);
        // With no provider name only the follow label shows; otherwise it reads as the name, a
        // middle dot and the label.
        sourceText.setText(TextUtils.isEmpty(source) ? follow : source + " · " + follow);
    }

    @Override
    public void onVideoAdded(@NonNull VideoNewsState next) {
        // Stored before bindActions, which reads currentNews.
        currentNews = next;
        VideoNewsInfo info = next.info;
        titleText.setText(info.getTitle());
        bindActions();
        // The cover is loaded even when the player is missing or the URL is empty, so the screen
        // still shows the item.
        if (viewHolder != null && !TextUtils.isEmpty(info.getImageUrl())) {
            Glide.with(this).load(info.getImageUrl()).into(viewHolder.fullscreenIcon);
        }
        // Without a player the title, actions and cover are shown but nothing plays.
        if (exoPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getVideoUrl())) {
            // The player is left as it was; no media item is set.
            Toast.makeText(this, R.string.video_news_play_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // setMediaItem replaces any earlier item, so a second onVideoAdded switches videos rather
        // than queueing them.
        exoPlayer.setMediaItem(MediaItem.fromUri(info.getVideoUrl()));
        exoPlayer.prepare();
        exoPlayer.play();
    }

    @Override
    public void onVideoUpdated(@NonNull VideoNewsState model) {
        // A state object other than currentNews is ignored even if it describes the same item.
        if (model == currentNews) {
            bindActions();
        }
    }

    @Override
    public void onVideoStatusUpdated(@NonNull String domain, boolean following) {
        VideoNewsState state = currentNews;
        // The follow state is per source domain; TextUtils.equals also treats two null domains as
        // equal.
        if (state != null && TextUtils.equals(domain, state.info.getDomain())) {
            state.watched = following;
            bindActions();
        }
    }

    @Override
    public void onVideoDetached() {
        // Only reports the failure; no state or view changes.
        Toast.makeText(this, R.string.video_news_operation_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideosLoaded(@NonNull VideoNewsState model, @NonNull List<Comment> comments) {
        CommentDialog dialog = commentDialog;
        if (dialog != null && model == currentNews) {
            // After the user's own post the list keeps its place; a first load starts at the top.
            dialog.showComments(comments, isLikePending);
            // Cleared after use so the next load, unless another post sets it, starts at the top.
            isLikePending = false;
        }
    }

    @Override
    public void onVideosCleared() {
        CommentDialog dialog = commentDialog;
        if (dialog != null) {
            // Cleared in the dialog directly; the refresh then scrolls to the top and the title
            // shows a count of 0.
            dialog.comments.clear();
            dialog.refreshCommentList(false);
        }
    }

    @Override
    public void onVideoHidden(@NonNull VideoNewsState holder) {
        // The comments could not be loaded; the dialog keeps what it shows.
        isLikePending = false;
        // No reload follows, so the locally added comment stays in the list.
        Toast.makeText(this, R.string.video_news_operation_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVideoFlagged(@NonNull VideoNewsState model, boolean completed) {
        // A sent comment was stored: the comments are loaded again so the server's copy replaces
        // the local one.
        if (completed && isLikePending && model == currentNews) {
            // isLikePending stays true here; it is cleared only when the reload answers through
            // onVideosLoaded or onVideoHidden, so the reloaded list keeps its place.
            getPresenter().onVideoToggled(model, false);
        }
    }
}
