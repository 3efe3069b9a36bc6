/*
 * Drives the control overlay of the floating video window. The constructor looks up every control
 * in the window view and gives each button the ripple background and a click listener. Those
 * listeners reach the player through controllerRef, which nothing here assigns. show and hide fade
 * the controller container in and out, and show arms a 3-second auto-hide on hideHandler. Player
 * state, stream volume and playlist position feed onPlaybackStateChanged, updateVolumeIcon and
 * updateNavigationButtons, which keep the play, pause, mute and previous/next buttons in step.
 */
package app.norlalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welvelix.common.ui.view.HorizontalProgressBar;
import com.welvelix.thvideoplayer.ui.view.FloatingCoverView;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import floatingwindow.FloatingWindowView;
import app.logging.Logger2;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FloatingVideoWidget {

    public static final Logger2 LOGGER = new Logger2("FloatingVideoWidgetController");

    public final Context context;
    public final View centerView;

    public final ImageButton pauseButton;
    public final ImageButton playButton;
    public final ImageView previousButton;
    public final ImageView nextButton;
    public final ImageButton mutedButton;
    public final ImageButton unmutedButton;
    public final ProgressBar loadingProgress;
    public final HorizontalProgressBar progressBar;
    public final RelativeLayout controllerContainer;

    /**
     * Null until assigned. Every click listener and updateVolumeIcon dereference it without a
     * check, so it must be set before the window is used; only updateNavigationButtons tolerates
     * null.
     */
    public FloatingVideoPlayManager.SizeToggleHelper controllerRef;

    /**
     * Tracks whether the controller container is shown; show and hide each return early when it
     * already matches, so repeated calls are no-ops.
     */
    public boolean controlsVisible = false;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the widget must be
     * built on a Looper thread such as the main thread.
     */
    public final Handler hideHandler = new Handler();
    /**
     * Kept separate from hideHandler so that removeCallbacksAndMessages(null) on state changes
     * cannot cancel the auto-hide.
     */
    public final Handler stateHandler = new Handler();

    public long lastShowTime = 0;
    public long lastHideTime = 0;

    /** Last duration and position reported by the player, in ms (progress bar in percent). */
    public long duration;
    public long position;

    public long firstTapTime = -1;
    public long secondTapTime = -1;

    public final SubtitleTextView subtitleView;

    /**
     * Every id looked up here must exist in the window's layout, since each result is used
     * immediately and a null view throws NullPointerException.
     */
    public FloatingVideoWidget(Context context, FloatingWindowView view) {
        this.context = context;
        centerView = view.findViewById(R.id.center_view);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.fw_btn_close);
        pauseButton = (ImageButton) view.findViewById(R.id.fw_btn_pause);
        playButton = (ImageButton) view.findViewById(R.id.fw_btn_play);
        ImageButton restoreButton = (ImageButton) view.findViewById(R.id.fw_btn_restore);
        previousButton = (ImageView) view.findViewById(R.id.fw_btn_previous);
        nextButton = (ImageView) view.findViewById(R.id.fw_btn_next);
        ImageButton forwardButton = (ImageButton) view.findViewById(R.id.fw_btn_forward);
        ImageButton backwardButton = (ImageButton) view.findViewById(R.id.fw_btn_backward);
        ImageButton zoomInButton = (ImageButton) view.findViewById(R.id.fw_btn_zoomin);
        ImageButton zoomOutButton = (ImageButton) view.findViewById(R.id.fw_btn_zoomout);
        mutedButton = (ImageButton) view.findViewById(R.id.fw_btn_muted);
        unmutedButton = (ImageButton) view.findViewById(R.id.fw_btn_unmuted);
        loadingProgress = (ProgressBar) view.findViewById(R.id.fw_pb_loading);
        progressBar = (HorizontalProgressBar) view.findViewById(R.id.fw_progress);
        subtitleView = (SubtitleTextView) view.findViewById(R.id.fw_subtitle_view);

        closeButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        pauseButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        playButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        restoreButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        previousButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        nextButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        forwardButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        backwardButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        zoomInButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        zoomOutButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        mutedButton.setBackgroundResource(R.drawable.bg_ripple_fw);
        unmutedButton.setBackgroundResource(R.drawable.bg_ripple_fw);

        controllerContainer = (RelativeLayout) view.findViewById(R.id.fw_rl_controller_container);
        // PlayClickListener, FullScreenClickListener, PlaylistClickListener and
        // FloatingClickListener also serve other screens; each runs its floating-player branch for
        // action 0, with this widget as target.
        closeButton.setOnClickListener(new CloseClickListener(this));
        pauseButton.setOnClickListener(new PauseClickListener(this));
        playButton.setOnClickListener(new PlayClickListener(this, 0));
        restoreButton.setOnClickListener(new FullScreenClickListener(this, 0));
        previousButton.setOnClickListener(new PlaylistClickListener(this, 0));
        nextButton.setOnClickListener(new PlayerActionClickListener(this, 0));
        forwardButton.setOnClickListener(new ControlClickListener(this, 0));
        backwardButton.setOnClickListener(new PromoClickListener(this, 0));
        // These six buttons live only in local variables, so the zoom listeners receive them
        // directly in order to resize them along with the widget's own fields.
        zoomInButton.setOnClickListener(new LargeSizeClickListener(this, zoomInButton, zoomOutButton, closeButton, restoreButton, forwardButton, backwardButton));
        zoomOutButton.setOnClickListener(new SmallSizeClickListener(this, zoomInButton, zoomOutButton, closeButton, restoreButton, forwardButton, backwardButton));
        mutedButton.setOnClickListener(new FloatingClickListener(this, 0));
        unmutedButton.setOnClickListener(new MuteToggleClickListener(this, 0));

        FloatingCoverView touchView = (FloatingCoverView) view.findViewById(R.id.touch_view);
        touchView.setActionListener(new CoverActionListener(this));
    }

    /**
     * One shared instance, so hideHandler.removeCallbacks in show can find and cancel the
     * auto-hide posted earlier; a fresh method reference each time would not match it.
     */
    public final Runnable hideRunnable = this::hide;

    /**
     * Hides the container at once and then starts the fade_out animation on it; the early return
     * keeps the animation from replaying when the container is already hidden.
     */
    public void hide() {
        LOGGER.log("hide, withAnimation:true");
        if (!controlsVisible) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        controllerContainer.setVisibility(View.GONE);
        if (animation != null) {
            controllerContainer.startAnimation(animation);
        }

        controlsVisible = false;
    }

    /**
     * withAnimation only chooses whether fade_in plays; the auto-hide is scheduled either way.
     * Because of the early return, a call while the controls are already visible does not restart
     * the 3-second timer.
     */
    public void show(boolean withAnimation) {
        LOGGER.log("show, withAnimation:" + withAnimation + ", autoHide:true");
        if (controlsVisible) {
            return;
        }

        Animation animation = null;
        if (withAnimation) {
            animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        }

        controllerContainer.setVisibility(View.VISIBLE);
        if (animation != null) {
            controllerContainer.startAnimation(animation);
        }

        // The center buttons stay hidden while the loading spinner shows, so the two are not shown
        // together; onPlaybackStateChanged brings them back once loading ends.
        centerView.setVisibility(loadingProgress.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        LOGGER.log("startPendingToHideControls");
        // Any pending hide is removed first, then a new one fires 3000 ms later; for example, show
        // at t=0 hides at t=3000 unless hide runs sooner.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 3000);

        controlsVisible = true;
    }

    /**
     * Relies on VideoDimensionMode's declaration order: ordinal 0 takes the small dimension, 1
     * medium and 2 large. The pixel value is truncated to int, so 40.5 px becomes 40. Any other
     * ordinal keeps the size but still reapplies the params.
     */
    public void setButtonSize(View button, VideoDimensionMode buttonSize) {
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        switch (buttonSize.ordinal()) {
            case 0:
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.floating_window_button_size_small);
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.floating_window_button_size_small);
                break;
            case 1:
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.floating_window_button_size_medium);
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.floating_window_button_size_medium);
                break;
            case 2:
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.floating_window_button_size_large);
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.floating_window_button_size_large);
                break;
        }
        button.setLayoutParams(layoutParams);
    }

    /**
     * Follows the device's music stream volume, not a mute flag of the player, so a volume of 0
     * shows the muted button.
     */
    public void updateVolumeIcon() {
        FloatingVideoPlayManager controller = controllerRef.manager;
        AudioManager audioManager = (AudioManager) controller.appContext.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (currentVolume == 0) {
            // 音量为 0，显示静音按钮
            mutedButton.setVisibility(View.VISIBLE);
            unmutedButton.setVisibility(View.GONE);
        } else {
            // 音量大于 0，显示取消静音按钮
            mutedButton.setVisibility(View.GONE);
            unmutedButton.setVisibility(View.VISIBLE);
        }
    }

    // 监听音量变化
    public final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                updateVolumeIcon();  // 音量变化时更新图标
            }
        }
    };

    /**
     * Each flag walks controllerRef, the manager's player and its playlist, and is false as soon
     * as any link is null, so with no playlist both buttons end up disabled and tinted.
     */
    public void updateNavigationButtons() {
        boolean hasPrevious = controllerRef != null && controllerRef.manager.player != null &&
                controllerRef.manager.player.playlist != null && controllerRef.manager.player.playlist.hasPrevious();
        boolean hasNext = controllerRef != null && controllerRef.manager.player != null &&
                controllerRef.manager.player.playlist != null && controllerRef.manager.player.playlist.hasNext();

        previousButton.setEnabled(hasPrevious);
        nextButton.setEnabled(hasNext);

        // 设置禁用时的颜色状态
        if (!hasPrevious) {
            // SRC_IN keeps the icon's shape and replaces its colour with the disabled colour;
            // clearColorFilter in the else branch restores the original colours.
            previousButton.setColorFilter(context.getColor(R.color.th_video_player_button_disabled), PorterDuff.Mode.SRC_IN);
        } else {
            previousButton.clearColorFilter();
        }

        if (!hasNext) {
            nextButton.setColorFilter(context.getColor(R.color.th_video_player_button_disabled), PorterDuff.Mode.SRC_IN);
        } else {
            nextButton.clearColorFilter();
        }

        // 强制刷新按钮状态
        previousButton.refreshDrawableState();
        // jumpDrawablesToCurrentState skips any state-change animation so the new enabled look
        // appears at once, and invalidate requests a redraw.
        previousButton.jumpDrawablesToCurrentState();
        previousButton.invalidate();
        nextButton.refreshDrawableState();
        nextButton.jumpDrawablesToCurrentState();
        nextButton.invalidate();
    }

    public void onPlaybackStateChanged(VideoPlayState state) {
        // Switching on ordinal ties these cases to the declaration order of VideoPlayState.
        switch (state.ordinal()) {
            // Ordinal 3 cancels anything pending on stateHandler and posts ShowControlsRunnable
            // 500 ms later, and a state change within that time cancels it; ordinals other than 2,
            // 3 and 4 change nothing.
            case 3:
                stateHandler.removeCallbacksAndMessages(null);
                stateHandler.postDelayed(new ShowControlsRunnable(this), 500);
                break;
            // Ordinals 2 and 4 cancel a pending ShowControlsRunnable, drop the spinner and restore
            // centerView only while the controls are showing.
            case 2:
            case 4:
                stateHandler.removeCallbacksAndMessages(null);
                loadingProgress.setVisibility(View.GONE);
                if (controlsVisible) {
                    centerView.setVisibility(View.VISIBLE);
                }
                // The play button hides only for Playing and the pause button only for Pause, so
                // any other state reaching this case shows both.
                playButton.setVisibility(state == VideoPlayState.Playing ? View.GONE : View.VISIBLE);
                pauseButton.setVisibility(state == VideoPlayState.Pause ? View.GONE : View.VISIBLE);
                break;
        }
    }
}
