/*
 * Binds a player's bottom bar: the constructor finds the title bar, cover view, buttons, two seek
 * bars and time labels inside the root view, attaches a click or seek listener to each one found,
 * and starts window-inset setup. After that, outside callers push playback state in through the
 * update and set methods. Those methods read the controller reached through playerHolder and
 * repaint buttons, labels and progress. totalDurationMs, currentPositionMs and the A-B loop bounds
 * are shared between them: a seek bar only moves once setTotalDuration has stored a positive
 * duration, and getActiveSeekBar picks the A-B bar only while both loop bounds are set. Views are
 * checked for null before use.
 */
package app.player.fullscreen;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.view.ViewCompat;

import app.cast.MediaItemFactory;
import app.logging.Logger2;
import app.handler.AppInitDelegate;
import app.player.config.AudioSettings;
import app.util2.FormatUtils;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.PlaybackClickListener;
import com.welvelix.thcommon_newsui.ui.activity.FavoriteStateListener;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryShareClickListener;
import com.welvelix.thcommon_newsui.ui.activity.CastWebVideoClickListener;
import com.welvelix.thcommon_newsui.ui.activity.MultiActionClickListener2;
import com.welvelix.thcommon_newsui.ui.activity.DetailClickListener;
import com.welvelix.thcommon_newsui.ui.activity.DispatchClickListener;
import com.welvelix.thvideoplayer.ui.view.AbLoopSeekBar;
import com.welvelix.thvideoplayer.ui.view.BackgroundAudioView;
import com.welvelix.thvideoplayer.ui.view.BookmarkSeekBar;
import com.welvelix.thvideoplayer.ui.view.RippleButtonView;

import floatingwindow.IptvMenuDialog;
import floatingwindow.PlaySpeedDialog;
import floatingwindow.PlayerListenerHolder;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

import java.util.ArrayList;
import java.util.Locale;

import oneplayer.local.web.video.player.downloader.vault.R;

import timer.SleepTimerUtils;

import videoplayer.VideoPlayerController;
import videoplayer.ui.VideoViewFragment;

public final class SpeedMenuHolder {
    /**
     * One logger shared by all instances; it reports a missing bottom bar, inset-setup retries and
     * A-B loop jumps.
     */
    public static final Logger2 LOG = new Logger2("BackgroundAudioWidgets");
    public final View bottomBar;
    public final ArrayList actionList = new ArrayList<>();
    @Nullable
    public PlayerListenerHolder videoView;
    /**
     * Source of the controller returned by getPlayer; while it is null, methods that need a player
     * return early or fall back to the no-player state.
     */
    @Nullable
    public BackgroundAudioPlayManager playerHolder;
    public boolean fragmentAttached;
    /**
     * Must be set, together with playerHolder, before setPlaylistPosition will write into its
     * tv_playlist label.
     */
    @Nullable
    public View playlistContainer;
    public final View rootView;
    @Nullable
    public TitleBar titleBar;
    @Nullable
    public BackgroundAudioView backgroundAudioView;
    @Nullable
    public TextView progressAboveText;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public ImageButton previousButton;
    public ImageButton nextButton;
    public RippleButtonView speedButton;
    public RippleButtonView loopButton;
    public RippleButtonView volumeButton;
    public RippleButtonView favoriteButton;
    public RippleButtonView equalizerButton;
    public RippleButtonView timerButton;
    public BookmarkSeekBar bookmarkSeekBar;
    public AbLoopSeekBar abLoopSeekBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public final VideoViewFragment host;
    /**
     * Stored as zero or more by setTotalDuration; zero keeps onPositionChanged and
     * setTotalDuration from moving a seek bar.
     */
    public long totalDurationMs;
    public long currentPositionMs;
    // AB 循环起止点，-1 表示未设置
    public long loopStartMs = -1;
    public long loopEndMs = -1;
    /**
     * While true, onPositionChanged still updates the time label but leaves the seek bar alone, so
     * an ongoing drag is not pulled back by playback progress.
     */
    public boolean userSeeking = false;
    /**
     * Favorite state of the current item as last delivered to FavoriteStateListener; the
     * favorite button requests the opposite.
     */
    public boolean favorite;

    @Nullable
    public PlaySpeedDialog playSpeedDialog;
    @Nullable
    public IptvMenuDialog equalizerDialog;
    /**
     * Guards setupWindowInsets so the insets listener is attached once.
     */
    public boolean insetsApplied = false;

    public SpeedMenuHolder(View rootView, @Nullable VideoViewFragment host) {
        this.rootView = rootView;
        this.bottomBar = rootView.findViewById(R.id.bottom_bar);
        this.host = host;

        // Every view below is looked up inside bottom_bar, so without it the holder keeps only
        // rootView and host; all other views stay null and no listeners or insets are set up.
        if (bottomBar == null) {
            LOG.error("bottom_bar not found", null);
            return;
        }
        this.titleBar = rootView.findViewById(com.ironsource.adqualitysdk.sdk.R.id.title_bar);
        this.backgroundAudioView = rootView.findViewById(R.id.view_background_audio);
        this.progressAboveText = rootView.findViewById(R.id.tv_progress_above);
        this.playButton = bottomBar.findViewById(R.id.btn_play);
        this.pauseButton = bottomBar.findViewById(R.id.btn_pause);
        this.previousButton = bottomBar.findViewById(R.id.btn_previous);
        this.nextButton = bottomBar.findViewById(R.id.btn_next);
        this.speedButton = bottomBar.findViewById(R.id.btn_speed);
        // Must follow the speedButton lookup because setSpeedText reads it; a new holder shows 1X
        // without highlight.
        setSpeedText("1X");
        this.loopButton = bottomBar.findViewById(R.id.btn_loop);
        this.volumeButton = bottomBar.findViewById(R.id.btn_volume);
        this.favoriteButton = bottomBar.findViewById(R.id.btn_favorite);
        // Stays hidden until updateFavoriteButton finds the current item supports favorites.
        if (favoriteButton != null) favoriteButton.setVisibility(View.GONE);
        this.equalizerButton = bottomBar.findViewById(R.id.btn_equalizer);
        this.timerButton = bottomBar.findViewById(R.id.btn_timer);
        this.bookmarkSeekBar = bottomBar.findViewById(R.id.sb_progress_bookmark);
        this.abLoopSeekBar = bottomBar.findViewById(R.id.fw_progress);
        this.currentTimeText = bottomBar.findViewById(R.id.tv_current_time);
        this.totalTimeText = bottomBar.findViewById(R.id.tv_total_time);
        this.totalDurationMs = 0;
        this.currentPositionMs = 0;

        if (playButton != null) {
            playButton.setOnClickListener(new NewsSummaryShareClickListener(this, 1));
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(new CastWebVideoClickListener(this, 1));
        }
        if (previousButton != null) {
            previousButton.setOnClickListener(new MultiActionClickListener2(this, 1));
        }
        if (nextButton != null) {
            // Ignored while no controller is attached.
            nextButton.setOnClickListener(v -> {
                VideoPlayerController controller = getPlayer();
                if (controller != null) {
                    controller.playNext();
                }
            });
        }
        if (speedButton != null) {
            speedButton.setOnClickListener(new DetailClickListener(this, 1));
        }
        if (loopButton != null) {
            loopButton.setOnClickListener(new ClickDispatcher(this, 0));
        }
        // volume button
        if (volumeButton != null) {
            volumeButton.setOnClickListener(new DispatchClickListener(this, 1));
        }
        // favorite button
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new PlaybackClickListener(this, 1));
        }
        // equalizer button
        if (equalizerButton != null) {
            equalizerButton.setOnClickListener(new ActionClickListener(this, 0));
        }
        // timer button
        if (timerButton != null) {
            timerButton.setOnClickListener(new DialogClickListener(this, 0));
        }

        if (bookmarkSeekBar != null) {
            bookmarkSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        }

        // A-B 循环模式下的 SeekBar 监听器
        if (abLoopSeekBar != null) {
            abLoopSeekBar.setOnSeekBarChangeListener(new ClampedSeekBarListener(this));
        }

        // Setup window insets for title_bar
        setupWindowInsets();
    }

    // Static utility methods
    public static void setButtonImageResource(@Nullable RippleButtonView btn, int resId) {
        // Only the first child changes, and only when it is an ImageView; a null button, an empty
        // button or another child type is left as is.
        ImageView imageView = null;
        if (btn != null) {
            if (btn.getChildCount() != 0) {
                View child = btn.getChildAt(0);
                if (child instanceof ImageView) {
                    imageView = (ImageView) child;
                }
            }
        }
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static void applyButtonEnabledTint(@Nullable ImageButton btn, boolean enabled) {
        if (btn == null) return;
        Drawable drawable = btn.getDrawable();
        if (drawable == null) return;
        if (enabled) {
            drawable.clearColorFilter();
        } else {
            // SRC_IN paints the disabled colour over the icon's opaque pixels; enabling clears the
            // filter so the original colours return.
            drawable.setColorFilter(btn.getContext().getColor(R.color.th_video_player_button_disabled), PorterDuff.Mode.SRC_IN);
        }
        btn.setImageDrawable(drawable);
    }

    // Helper methods
    @Nullable
    public final VideoPlayerController getPlayer() {
        return playerHolder != null ? playerHolder.controller : null;
    }

    @Nullable
    public final AppCompatSeekBar getActiveSeekBar() {
        // 根据是否处于 AB 循环来决定使用哪个 SeekBar
        if (loopStartMs >= 0 && loopEndMs >= 0 && abLoopSeekBar != null) {
            return abLoopSeekBar;
        }
        // BookmarkSeekBar 已经继承 AppCompatSeekBar，可以直接使用
        return bookmarkSeekBar;
    }

    public final void hideProgressAbove() {
        if (progressAboveText != null) {
            if (progressAboveText.getVisibility() == View.VISIBLE) {
                progressAboveText.setVisibility(View.GONE);
            }
        }
    }

    public final void updateFavoriteButton() {
        if (favoriteButton == null) return;
        VideoPlayerController player = getPlayer();
        if (player == null) {
            favoriteButton.setVisibility(View.GONE);
            return;
        }
        VideoPlayAdapter cursor = player.playlistAdapter;
        if (cursor == null) {
            favoriteButton.setVisibility(View.GONE);
            return;
        }
        // Builds the current item from the playlist adapter and the controller's current index.
        MediaItemData currentItem = MediaItemFactory.buildItemInfo(cursor, player.currentIndex);
        // 解析可用的 Context
        Context ctx = null;
        if (host != null) {
            ctx = host.getContext();
        } else {
            ctx = bottomBar.getContext();
        }
        AppInitDelegate.PlayerLaunchHandler handler = AudioSettings.holder.speedChangeListener;
        // A missing handler or context hides the button, and so does an online-playback item.
        if (handler == null || ctx == null || currentItem.isOnlinePlayback()) {
            favoriteButton.setVisibility(View.GONE);
            return;
        }
        boolean supported = handler.isSupportedPlayer(ctx, currentItem);
        if (!supported) {
            favoriteButton.setVisibility(View.GONE);
        } else {
            favoriteButton.setVisibility(View.VISIBLE);
            // The button is shown at once; the favorite state arrives later through
            // FavoriteStateListener.
            handler.handleAsync(currentItem, new FavoriteStateListener(this));
        }
    }

    public final void updateEqualizerButton() {
        if (equalizerButton == null) return;

        // 从 SharedPreferences 读取均衡器开关状态，仅影响按钮高亮显示
        Context ctx = null;
        if (host != null) {
            ctx = host.getContext();
        } else {
            ctx = bottomBar.getContext();
        }
        if (ctx == null) return;

        SharedPreferences prefs = ctx.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        // A missing key reads as false, so the button starts unhighlighted.
        boolean enabled = prefs != null && prefs.getBoolean("equalizer_enabled", false);

        equalizerButton.setHighlighted(enabled);
    }

    public final void updatePlayModeButton() {
        VideoPlayerController player = getPlayer();
        if (player == null) return;
        VideoPlayRepeatMode settings = player.playMode;
        int iconResId;
        // RepeatSingle, RANDOM and InOrder have their own icons; any other mode, null included,
        // gets the loop-all icon.
        if (settings == VideoPlayRepeatMode.RepeatSingle) {
            iconResId = R.drawable.ic_vector_action_play_mode_repeat_one;
        } else if (settings == VideoPlayRepeatMode.RANDOM) {
            iconResId = R.drawable.ic_vector_action_play_mode_shuffle;
        } else if (settings == VideoPlayRepeatMode.InOrder) {
            iconResId = R.drawable.ic_vector_action_play_mode_in_order;
        } else {
            iconResId = R.drawable.ic_vector_action_play_mode_loop_all;
        }
        setButtonImageResource(loopButton, iconResId);
        final PlayerListenerHolder v = videoView;
        // The video view's mode and icon are synced only while it is visible.
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.setVideoPlayRepeatMode(settings);
            v.updatePlayModeIcon();
        }
    }

    public final void updatePlayPauseButtons() {
        VideoPlayerController player = getPlayer();
        // The play button shows only when the controller reports Pause; in any other state, or
        // with no player, the pause button shows instead.
        boolean isPlaying = player != null && player.playbackState == VideoPlayState.Pause;
        if (playButton != null) playButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        if (pauseButton != null) pauseButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    public final void updateTimerButton() {
        VideoPlayerController player = getPlayer();
        if (player == null) return;
        long timerDuration = player.sleepTimerDuration;
        long timerStartTime = player.sleepTimerTriggerAtMillis;
        // SleepTimerUtils decides from the timer duration, its trigger time and the current
        // wall-clock time; the icon and highlight then switch together.
        boolean hasActiveTimer = SleepTimerUtils.isTimerActive(timerDuration, timerStartTime, System.currentTimeMillis());
        if (timerButton != null) {
            int iconResId = hasActiveTimer ? R.drawable.ic_vector_timer_on : R.drawable.ic_vector_action_sleep_timer;
            setButtonImageResource(timerButton, iconResId);
            timerButton.setHighlighted(hasActiveTimer);
        }
    }

    public final void onPositionChanged(long currentPositionMs, boolean fromUserSeek) {
        this.currentPositionMs = currentPositionMs;

        VideoPlayerController player = getPlayer();

        // A-B 循环检查：到达点 B 时跳回点 A
        if (!fromUserSeek && player != null) {
            // These loop bounds come from the controller, not from loopStartMs and loopEndMs.
            long start = player.pendingSeekFrom;
            long end = player.pendingSeekTo;

            // With bounds 10000 and 25000, a playback position of 25200 seeks back to 10000. Unset
            // (negative) or reversed bounds skip the jump, and so do user seeks.
            if (start >= 0 && end >= 0 && start < end && currentPositionMs >= end) {
                var msg = new StringBuilder().append("AB loop: reached point B (").append(currentPositionMs).append("ms), jumping to point A (").append(start).append("ms)").toString();
                LOG.debug(msg);

                player.seekTo(start, new AbLoopSeekCallback(this, start));
                // The labels and seek bar are left unchanged here; the next position update after
                // the seek repaints them.
                return; // 跳转后等待下一次位置更新，不执行其他逻辑
            }
        }

        if (fromUserSeek) {
            updateCurrentTimeText(currentPositionMs);
        } else {
            // Both branches update the label; only playback-driven updates move the seek bar.
            updateCurrentTimeText(currentPositionMs);
            // 仅当不是用户 seek、且未处于拖动锁定时，更新进度条
            if (!userSeeking && totalDurationMs > 0) {
                var seekBar = getActiveSeekBar();
                if (seekBar != null) {
                    var sec = MediaItemFactory.getClampedSeconds(currentPositionMs, totalDurationMs);
                    var max = seekBar.getMax();
                    // The bar works in seconds: with max 100 and a clamped value of 130 the
                    // progress becomes 100, and a bar whose max is 0 is set to 0.
                    seekBar.setProgress(max > 0 ? Math.min(sec, max) : 0);
                }
            }
        }
    }

    public final void setTotalDuration(long totalDurationMs) {
        // 负数按 0 处理
        this.totalDurationMs = Math.max(totalDurationMs, 0L);
        if (totalTimeText != null) {
            // Tested on the argument, so -5 shows --:-- while the field stores 0.
            if (totalDurationMs <= 0) {
                totalTimeText.setText("--:--");
            } else {
                var sec = MediaItemFactory.toWholeSeconds(totalDurationMs);
                totalTimeText.setText(FormatUtils.formatDurationHms(sec));
            }
        }
        if (bookmarkSeekBar != null) {
            bookmarkSeekBar.setTotalDuration(this.totalDurationMs);
        }
        // AB 循环模式下的 SeekBar 也需要设置总时长
        if (abLoopSeekBar != null) {
            abLoopSeekBar.setTotalMillis(this.totalDurationMs);
        }
        // 如果已获取到当前位置，同步一次进度条，避免 total 变化后进度仍停留在旧值
        if (currentPositionMs >= 0 && this.totalDurationMs > 0) {
            // Uses the same seconds clamping as onPositionChanged.
            var seekBar = getActiveSeekBar();
            if (seekBar != null) {
                var sec = MediaItemFactory.getClampedSeconds(currentPositionMs, this.totalDurationMs);
                var max = seekBar.getMax();
                seekBar.setProgress(max > 0 ? Math.min(sec, max) : 0);
            }
        }
    }

    public final void setSpeedText(String text) {
        if (speedButton == null) {
            return;
        }
        if (speedButton.getChildCount() == 0) return;
        View firstChild = null;
        firstChild = speedButton.getChildAt(0);
        if (firstChild instanceof TextView) {
            TextView tv = (TextView) firstChild;
            tv.setText(text);
        }
        // 非 1X 高亮
        boolean highlight = !"1X".equals(text);
        // The highlight is set even when the first child is not a TextView; a button with no
        // children changes neither text nor highlight.
        speedButton.setHighlighted(highlight);
    }

    public final void setPlaylistPosition(int index, int total) {
        if (playerHolder == null || playlistContainer == null) {
            return;
        }
        int cur = index + 1; // 从1开始
        // Index 2 with total 10 gives 3/10.
        String playlistText = String.valueOf(cur) + "/" + String.valueOf(total);
        TextView v = playlistContainer.findViewById(R.id.tv_playlist);
        if (v != null) {
            v.setText(playlistText);
        }
    }

    /**
     * Applies window insets to the root view once the title bar is available.
     */
    public final void setupWindowInsets() {
        // While titleBar stays null, each attempt posts another attempt to rootView's queue, so
        // the retries continue until a title bar is present.
        if (insetsApplied) return;

        var rootView = this.rootView;
        if (rootView == null) {
            LOG.warnWithException("setupWindowInsetsInConstructor: rootView is null", null);
            return;
        }

        if (titleBar == null) {
            LOG.warnWithException("setupWindowInsetsInConstructor: titleBar is null, will retry after initViews", null);
            // Retry after rootView is ready
            rootView.post(this::setupWindowInsets);
            return;
        }

        // Apply window insets using ViewCompat API
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new WindowInsetsListener(this));
        insetsApplied = true;
    }

    public final void updateProgressAboveText(long positionMs, long durationMs) {
        if (progressAboveText == null) return;
        // The host supplies the context for the animation and string, so without a host nothing is
        // shown even if the view exists.
        if (host == null) return;
        Context context = host.getContext();
        if (context == null) return;

        // 如果文本从不可见变为可见，应用淡入动画
        if (progressAboveText.getVisibility() != View.VISIBLE) {
            progressAboveText.clearAnimation();
            Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            progressAboveText.startAnimation(fadeIn);
            progressAboveText.setVisibility(View.VISIBLE);
        }
        long positionSec = MediaItemFactory.toWholeSeconds(positionMs);
        long durationSec = MediaItemFactory.toWholeSeconds(durationMs);
        String positionText;
        String durationText;
        // 总时长不少于一小时时使用时:分:秒格式
        if (durationSec >= 3600) {
            // 3725 seconds gives 01:02:05; the position follows the duration's format so both
            // halves read alike.
            positionText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    positionSec / 3600, positionSec % 3600 / 60, positionSec % 60);
            durationText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    durationSec / 3600, durationSec % 3600 / 60, durationSec % 60);
        } else {
            positionText = FormatUtils.formatDurationHms(positionSec);
            durationText = FormatUtils.formatDurationHms(durationSec);
        }
        progressAboveText.setText(context.getString(R.string.index_of_total, positionText, durationText));
    }

    public final void updateCurrentTimeText(long positionMs) {
        if (currentTimeText == null) return;
        // The format follows the total duration, not the position, so 5 seconds into a 4000-second
        // item shows 00:00:05.
        long durationSec = MediaItemFactory.toWholeSeconds(totalDurationMs);
        long positionSec = MediaItemFactory.toWholeSeconds(positionMs);
        if (durationSec >= 3600) {
            currentTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    positionSec / 3600, positionSec % 3600 / 60, positionSec % 60));
            return;
        }
        currentTimeText.setText(FormatUtils.formatDurationHms(positionSec));
    }

    public final void updatePrevNextButtons() {
        VideoPlayerController player = getPlayer();
        // Both buttons must exist; with no player or no playlist both are disabled and tinted with
        // the disabled colour.
        if (previousButton == null || nextButton == null) return;
        PlayingIndex playlist;
        boolean hasPrevious;
        boolean hasNext;
        if (player != null && (playlist = player.playlist) != null) {
            hasPrevious = playlist.hasPrevious();
            hasNext = playlist.hasNext();
        } else {
            hasPrevious = false;
            hasNext = false;
        }
        previousButton.setEnabled(hasPrevious);
        nextButton.setEnabled(hasNext);
        applyButtonEnabledTint(previousButton, hasPrevious);
        applyButtonEnabledTint(nextButton, hasNext);
    }

    public final void setCoverAnimationPaused(boolean paused) {
        BackgroundAudioView view = backgroundAudioView;
        if (view == null) return;
        // Only a running animator is paused; pausing an idle one is skipped.
        if (paused) {
            Animator animator = view.rotationAnimator;
            if (animator != null && animator.isRunning()) {
                try {
                    view.rotationAnimator.pause();
                } catch (Exception ignored) {
                    // ignored
                }
            }
        } else {
            Animator animator = view.rotationAnimator;
            if (animator != null) {
                try {
                    // A paused animator resumes where it stopped, and the method returns without
                    // restarting it.
                    if (animator.isPaused()) {
                        view.rotationAnimator.resume();
                        return;
                    }
                } catch (Exception ignored) {
                    // ignored
                }
            }
            Animator current = view.rotationAnimator;
            // Reached when there is no animator, it was not paused, or isPaused threw; the
            // rotation restarts only if nothing is running.
            if (current == null || !current.isRunning()) {
                view.startDiscRotation();
            }
        }
    }
}
