/*
 * Drives the overlay controls of the floating video window: it finds the buttons in the given root
 * view, forwards their taps to the action listener passed to init, and mirrors playback state back
 * into button visibility, the progress bar, the loading spinner and the album cover. The
 * controller container's shown state lives in mIsShowing, and a handler auto-hides it 3 seconds
 * after a show. A second handler delays the spinner by 500 ms. Each position update feeds an A-B
 * loop that seeks back to A once B is reached, and the loop is cleared when the media ID changes.
 * init must run before any tap or volume broadcast, because the listener is used without a null
 * check, and destroy undoes the receiver registration that init makes.
 */
package com.welvelix.thvideoplayer.business.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.view.HorizontalProgressBar;
import com.welvelix.common.util.DataRepository;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.business.videoplayer.ThVideoPlayerResourceLoader;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.ui.view.FloatingCoverView;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

public class FloatingVideoWidgetController implements FloatingVideoPlayManager.VideoPlayController {

    private static final ThLog gDebug = ThLog.createCommonLogger(FloatingVideoWidgetController.class.getSimpleName());

    /**
     * Delay in milliseconds between a show with auto-hide and the posted hide of the controls.
     */
    private static final int HIDE_CONTROL_DURATION_TIME = 3000;

    private final View mRootView;
    private final Context mContext;
    private final View mCenterView;
    private final ImageButton mFwBtnPause;
    private final ImageButton mFwBtnPlay;
    private final ImageView mFwBtnPrevious;
    private final ImageView mFwBtnNext;
    private final ImageButton mFwBtnMuted;
    private final ImageButton mFwBtnUnMuted;
    private final HorizontalProgressBar mProgressBar;
    private final SubtitleTextView mSubtitleTextView;
    private final RelativeLayout mVideoControllerContainer;
    private final ProgressBar mPbLoading;

    /**
     * Mirrors whether the controller container is visible, so show and hide can return early when
     * nothing would change.
     */
    private boolean mIsShowing = false;
    /**
     * Both handlers are created with the no-argument constructor, so they bind to the looper of
     * the constructing thread; the controller must be built on a thread that has one, normally the
     * main thread.
     */
    private final Handler mShowControllerHandler = new Handler();
    private final Handler mShowLoadingHandler = new Handler();
    private FloatingVideoPlayManager.VideoControllerActionListener mActionListener;
    private long mTotalMillis = 0;
    private long mCurrentMillis = 0;
    /**
     * Loop points are in milliseconds, and -1 means unset; the loop is only active when both are
     * non-negative and A is less than B.
     */
    private long mAbLoopPointA = -1;
    private long mAbLoopPointB = -1;
    private long mLastForwardBackwardTime; // Track last forward/backward operation
    /**
     * -1 means no item has been seen yet, so the first updatePlayType call records an ID without
     * clearing the loop.
     */
    private long mCurrentVideoId = -1; // Track current video ID to detect actual video changes

    // Volume change observer
    private final BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The system volume broadcast can change the mute state outside this widget, so the
            // mute button pair is resynced on each broadcast.
            if (action != null && action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                updateAudioMuteState();
            }
        }
    };

    public FloatingVideoWidgetController(Context context, View rootView) {
        mContext = context;
        mRootView = rootView;
        mCenterView = rootView.findViewById(R.id.center_view);
        ImageButton fwBtnClose = rootView.findViewById(R.id.fw_btn_close);
        mFwBtnPause = rootView.findViewById(R.id.fw_btn_pause);
        mFwBtnPlay = rootView.findViewById(R.id.fw_btn_play);
        ImageButton fwBtnRestore = rootView.findViewById(R.id.fw_btn_restore);

        mFwBtnPrevious = rootView.findViewById(R.id.fw_btn_previous);
        mFwBtnNext = rootView.findViewById(R.id.fw_btn_next);

        ImageButton fwBtnForward = rootView.findViewById(R.id.fw_btn_forward);
        ImageButton fwBtnBackward = rootView.findViewById(R.id.fw_btn_backward);
        ImageButton fwBtnZoomin = rootView.findViewById(R.id.fw_btn_zoomin);
        ImageButton fwBtnZoomout = rootView.findViewById(R.id.fw_btn_zoomout);
        mFwBtnMuted = rootView.findViewById(R.id.fw_btn_muted);
        mFwBtnUnMuted = rootView.findViewById(R.id.fw_btn_unmuted);
        mPbLoading = rootView.findViewById(R.id.fw_pb_loading);
        mProgressBar = rootView.findViewById(R.id.fw_progress);
        mSubtitleTextView = rootView.findViewById(R.id.fw_subtitle_view);
        // Every button gets the same ripple background so the widget looks consistent.
        int buttonBackgroundResId = R.drawable.bg_ripple_fw;
        fwBtnClose.setBackgroundResource(buttonBackgroundResId);
        mFwBtnPause.setBackgroundResource(buttonBackgroundResId);
        mFwBtnPlay.setBackgroundResource(buttonBackgroundResId);
        fwBtnRestore.setBackgroundResource(buttonBackgroundResId);
        mFwBtnPrevious.setBackgroundResource(buttonBackgroundResId);
        mFwBtnNext.setBackgroundResource(buttonBackgroundResId);
        fwBtnForward.setBackgroundResource(buttonBackgroundResId);
        fwBtnBackward.setBackgroundResource(buttonBackgroundResId);
        fwBtnZoomin.setBackgroundResource(buttonBackgroundResId);
        fwBtnZoomout.setBackgroundResource(buttonBackgroundResId);
        mFwBtnMuted.setBackgroundResource(buttonBackgroundResId);
        mFwBtnUnMuted.setBackgroundResource(buttonBackgroundResId);
        mVideoControllerContainer = rootView.findViewById(R.id.fw_rl_controller_container);
        // Click handlers dereference mActionListener without a check, so a tap before init would
        // throw NullPointerException.
        fwBtnClose.setOnClickListener(v -> mActionListener.onCloseButtonClicked());
        mFwBtnPause.setOnClickListener(v -> {
            // The button pair is swapped locally right after the callback, without waiting for a
            // play state update; updatePlayState later sets the same pair from the real state.
            mActionListener.onPauseButtonClicked();
            mFwBtnPause.setVisibility(View.GONE);
            mFwBtnPlay.setVisibility(View.VISIBLE);
        });
        mFwBtnPlay.setOnClickListener(v -> {
            mActionListener.onResumeButtonClicked();
            mFwBtnPlay.setVisibility(View.GONE);
            mFwBtnPause.setVisibility(View.VISIBLE);
        });
        fwBtnRestore.setOnClickListener(v -> {
            EasyTracker.getInstance().sendEvent("click_full_screen_in_float", null);
            mActionListener.onRestoreButtonClicked();
        });
        // Previous and next show the pause button because switching items is expected to start
        // playback; updatePlayState corrects this if it does not.
        mFwBtnPrevious.setOnClickListener(v -> {
            mActionListener.onPreviousButtonClicked();
            mFwBtnPlay.setVisibility(View.GONE);
            mFwBtnPause.setVisibility(View.VISIBLE);
        });
        mFwBtnNext.setOnClickListener(v -> {
            mActionListener.onNextButtonClicked();
            mFwBtnPlay.setVisibility(View.GONE);
            mFwBtnPause.setVisibility(View.VISIBLE);
        });
        fwBtnForward.setOnClickListener(v -> {
            mActionListener.onForwardButtonClicked();
            EasyTracker.getInstance().sendEvent("click_fast_forward_in_float",
                    new EasyTracker.EventParamBuilder()
                            .add("result", "forward")
                            .build());
        });
        fwBtnBackward.setOnClickListener(v -> {
            mActionListener.onBackwardButtonClicked();
            EasyTracker.getInstance().sendEvent("click_fast_forward_in_float",
                    new EasyTracker.EventParamBuilder()
                            .add("result", "backward")
                            .build());
        });
        fwBtnZoomin.setOnClickListener(v -> {
            // The listener decides the new size. Only Large swaps zoom-in for zoom-out; if it
            // returns Medium, zoom-in stays visible so another tap can grow the window again.
            VideoDimensionMode mode = mActionListener.onZoomButtonClicked();
            if (mode == VideoDimensionMode.Large) {
                fwBtnZoomin.setVisibility(View.GONE);
                fwBtnZoomout.setVisibility(View.VISIBLE);
            }
            changeBtnSize(fwBtnClose, mode);
            changeBtnSize(mFwBtnPause, mode);
            changeBtnSize(mFwBtnPlay, mode);
            changeBtnSize(fwBtnRestore, mode);
            changeBtnSize(mFwBtnPrevious, mode);
            changeBtnSize(mFwBtnNext, mode);
            changeBtnSize(fwBtnForward, mode);
            changeBtnSize(fwBtnBackward, mode);
            changeBtnSize(fwBtnZoomin, mode);
            changeBtnSize(fwBtnZoomout, mode);
            changeBtnSize(mFwBtnMuted, mode);
            changeBtnSize(mFwBtnUnMuted, mode);
            // The 6 dp margins keep the restore and close buttons off the window edge at the
            // larger sizes; zoom-out sets them back to 0.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fwBtnRestore.getLayoutParams();
            params.setMarginEnd(DensityUtils.dpToPx(6));
            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) fwBtnClose.getLayoutParams();
            closeParams.setMarginStart(DensityUtils.dpToPx(6));
        });
        fwBtnZoomout.setOnClickListener(v -> {
            // The listener's returned mode is ignored here, and every button is forced back to
            // Small.
            mActionListener.onZoomButtonClicked();
            fwBtnZoomin.setVisibility(View.VISIBLE);
            fwBtnZoomout.setVisibility(View.GONE);
            VideoDimensionMode mode = VideoDimensionMode.Small;
            changeBtnSize(fwBtnClose, mode);
            changeBtnSize(mFwBtnPause, mode);
            changeBtnSize(mFwBtnPlay, mode);
            changeBtnSize(fwBtnRestore, mode);
            changeBtnSize(mFwBtnPrevious, mode);
            changeBtnSize(mFwBtnNext, mode);
            changeBtnSize(fwBtnForward, mode);
            changeBtnSize(fwBtnBackward, mode);
            changeBtnSize(fwBtnZoomin, mode);
            changeBtnSize(fwBtnZoomout, mode);
            changeBtnSize(mFwBtnMuted, mode);
            changeBtnSize(mFwBtnUnMuted, mode);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fwBtnRestore.getLayoutParams();
            params.setMarginEnd(DensityUtils.dpToPx(0));
            RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) fwBtnClose.getLayoutParams();
            closeParams.setMarginStart(DensityUtils.dpToPx(0));
        });
        mFwBtnMuted.setOnClickListener(v -> {
            // Each button of the mute pair hides itself and shows the other, so exactly one of the
            // two is visible after a tap.
            mActionListener.onMutedButtonClicked();
            mFwBtnUnMuted.setVisibility(View.VISIBLE);
            mFwBtnMuted.setVisibility(View.GONE);
            EasyTracker.getInstance().sendEvent("click_mute_button_in_float",
                    new EasyTracker.EventParamBuilder()
                            .add("result", "unmute")
                            .build());
        });
        mFwBtnUnMuted.setOnClickListener(v -> {
            mActionListener.onUnMutedButtonClicked();
            mFwBtnUnMuted.setVisibility(View.GONE);
            mFwBtnMuted.setVisibility(View.VISIBLE);
            EasyTracker.getInstance().sendEvent("click_mute_button_in_float",
                    new EasyTracker.EventParamBuilder()
                            .add("result", "mute")
                            .build());
        });

        FloatingCoverView floatingCoverView = rootView.findViewById(R.id.touch_view);
        floatingCoverView.setActionListener(new FloatingCoverView.ActionListener() {
            @Override
            public void onSingleTapped() {
                // A single tap toggles the controls; show(true) also starts the 3-second
                // auto-hide.
                if (isShowing()) {
                    hide(true);
                } else {
                    show(true);
                }
            }

            @Override
            public void onDoubleTapped() {
                if(mActionListener != null) {
                    mActionListener.onDoubleTapped();
                }
            }

            @Override
            public void onTouchMove(float x, float y) {
                if(mActionListener != null) {
                    mActionListener.onTouchMove(x, y);
                }
            }
        });
    }

    @Override
    public void updateAudioMuteState() {
        // mActionListener must already be set; init assigns it before its first call, and the
        // volume receiver is registered only after that.
        if (mActionListener.isMuted()) {
            mFwBtnMuted.setVisibility(View.VISIBLE);
            mFwBtnUnMuted.setVisibility(View.GONE);
        } else {
            mFwBtnMuted.setVisibility(View.GONE);
            mFwBtnUnMuted.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init(FloatingVideoPlayManager.VideoControllerActionListener actionListener) {
        mActionListener = actionListener;
        updateAudioMuteState();
        
        // Initialize volume change observer
        initVolumeReceiver();
        
        // Pin the subtitle view to the bottom of its parent
        if (mSubtitleTextView != null) {
            // Posted so that it runs after the view has been attached and laid out, when getParent
            // and RelativeLayout params are available. Removing ABOVE first keeps the old anchor
            // from conflicting with ALIGN_PARENT_BOTTOM.
            mSubtitleTextView.post(() -> {
                ViewGroup parent = (ViewGroup) mSubtitleTextView.getParent();
                if (parent != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSubtitleTextView.getLayoutParams();
                    if (params != null) {
                        params.removeRule(RelativeLayout.ABOVE);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        params.bottomMargin = DensityUtils.dpToPx(48);
                        mSubtitleTextView.setLayoutParams(params);
                    }
                }
            });
        }
    }

    /**
     * Must only follow init: Context.unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, so calling destroy twice or without init fails.
     */
    @Override
    public void destroy() {
        // Unregister volume change observer
        mContext.unregisterReceiver(mVolumeReceiver);
    }

    /**
     * Initialize volume change observer
     */
    private void initVolumeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        // Registered on the context passed to the constructor, so that same context must stay
        // alive until destroy unregisters it.
        mContext.registerReceiver(mVolumeReceiver, intentFilter);
    }

    @Override
    public void setCurrentPosition(long position, boolean isBuffer) {
        // Skip progress update right after a forward/backward operation
        if (mLastForwardBackwardTime > 0 && SystemClock.elapsedRealtime() - mLastForwardBackwardTime < 1) {
            return;
        }
        
        // The marker is cleared on the first update that gets past the check, so the skip applies
        // to at most one burst right after a seek.
        mLastForwardBackwardTime = 0;
        mCurrentMillis = position;
        refreshProgress();

        // Check if we need to loop back to point A
        if (!isBuffer && mAbLoopPointA >= 0 && mAbLoopPointB >= 0 && mAbLoopPointA < mAbLoopPointB) {
            if (position >= mAbLoopPointB) {
                // Reached point B, loop back to point A
                gDebug.d("AB loop: reached point B (" + position + "ms), jumping to point A (" + mAbLoopPointA + "ms)");
                if (mActionListener != null) {
                    mActionListener.onSeekTo(mAbLoopPointA);
                }
            }
        }
    }

    @Override
    public void setBufferedPosition(long bufferedPosition, boolean isBuffer) {

    }

    /**
     * Set AB loop points for floating window
     */
    public void setAbLoopPoints(long pointA, long pointB) {
        // No validation is done here; points with A >= B, or either one negative, are stored but
        // leave the loop inactive in setCurrentPosition.
        mAbLoopPointA = pointA;
        mAbLoopPointB = pointB;
        gDebug.d("AB loop set in floating window: A=" + pointA + "ms, B=" + pointB + "ms");
    }

    /**
     * Only schedules a log line on the root view; no subtitle wiring happens in floating mode.
     */
    private void initSubtitleToVideoView() {
        if (mSubtitleTextView != null && mActionListener != null) {
            // Subtitle is not managed in floating window mode
            // Just log for debugging
            mRootView.post(() -> {
                gDebug.d("Subtitle view ready for floating window, but VideoView not available yet");
            });
        }
    }

    @Override
    public void setDuration(long totalMillis) {
        mTotalMillis = totalMillis;
        refreshProgress();
    }

    private void refreshProgress() {
        // Nothing is drawn until a positive duration is known, so position updates that arrive
        // before setDuration only store mCurrentMillis, and the next setDuration applies it.
        if (mTotalMillis > 0) {
            int progress = ThVideoPlayerUtils.calculateProgress(mCurrentMillis, mTotalMillis);
            // The bar works on a 0–100 scale; the helper's result is taken as a percentage of
            // mTotalMillis.
            mProgressBar.setProgress(progress);
            mProgressBar.setMax(100);
        }
    }

    @Override
    public void updatePlayState(VideoPlayState playState, boolean show) {
        switch (playState) {
            case Buffering: {
                // Buffering only schedules the spinner and leaves the play/pause buttons as they
                // are; states other than Buffering, Pause and Playing are ignored.
                showLoadingProgress();
                break;
            }
            case Pause:
            case Playing: {
                hideLoadingProgress();
                // Play is visible only when paused, and pause is visible only when not paused, so
                // exactly one of the pair shows.
                mFwBtnPlay.setVisibility(playState == VideoPlayState.Playing ? View.GONE : View.VISIBLE);
                mFwBtnPause.setVisibility(playState == VideoPlayState.Pause ? View.GONE : View.VISIBLE);
                if (show) {
                    show(true);
                }
                break;
            }
        }
    }

    @Override
    public void updateButtonUi(int index, int count) {
        // The index and count arguments are not used; availability comes only from the listener,
        // and both buttons are disabled while no listener is set.
        boolean hasPrevious = mActionListener != null && mActionListener.hasPrevious();
        boolean hasNext = mActionListener != null && mActionListener.hasNext();
        mFwBtnPrevious.setEnabled(hasPrevious);
        mFwBtnNext.setEnabled(hasNext);
        
        if (!hasPrevious) {
            int color = mContext.getColor(R.color.th_video_player_button_disabled);
            // SRC_IN replaces the icon's colour with the disabled colour while keeping its shape;
            // clearColorFilter restores the original icon.
            mFwBtnPrevious.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            mFwBtnPrevious.clearColorFilter();
        }
        
        if (!hasNext) {
            int color = mContext.getColor(R.color.th_video_player_button_disabled);
            mFwBtnNext.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            mFwBtnNext.clearColorFilter();
        }

        forceRefreshButtonState(mFwBtnPrevious);
        forceRefreshButtonState(mFwBtnNext);
    }

    private void forceRefreshButtonState(View button) {
        // Refreshes the drawable state for the new enabled flag, jumps past any state-change
        // animation so the change is immediate, and then forces a redraw.
        button.refreshDrawableState();
        button.jumpDrawablesToCurrentState();
        button.invalidate();
    }

    @Override
    public void updatePlayType(MediaItemData mediaItemData) {
        // A null media item skips the ID block and is shown as video.
        if (mRootView == null) {
            return;
        }
        if (mediaItemData != null) {
            long newVideoId = mediaItemData.getId();
            
            // Check if video ID has actually changed
            if (mCurrentVideoId != -1 && mCurrentVideoId != newVideoId) {
                // Video actually changed, clear AB loop points
                clearAbLoop();
            }
            
            // Update current video ID
            mCurrentVideoId = newVideoId;
        }
        if (mediaItemData != null && mediaItemData.isAudio()) {
            mRootView.findViewById(R.id.fw_fl_album_cover).setVisibility(View.VISIBLE);
            ImageView imageView = mRootView.findViewById(R.id.fw_iv_album_cover);
            // Audio items show a thumbnail in the album cover frame and hide the video surface;
            // every other item does the reverse.
            ThVideoPlayerResourceLoader.loadThumbnail(mContext, mediaItemData, imageView);
            mRootView.findViewById(R.id.fw_rl_video_view).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.fw_rl_video_view).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.fw_fl_album_cover).setVisibility(View.GONE);
            initSubtitleToVideoView();
        }
    }

    /**
     * Clear AB loop points for floating window
     */
    public void clearAbLoop() {
        mAbLoopPointA = -1;
        mAbLoopPointB = -1;
        // Besides resetting the fields, -1 is published under the two repository keys so that
        // anything reading those keys also sees the loop as cleared.
        DataRepository.getInstance().produceData("ab_loop_point_a", (Long) (-1L));
        DataRepository.getInstance().produceData("ab_loop_point_b", (Long) (-1L));
        gDebug.d("AB loop cleared in floating window");
    }

    /**
     * Get AB loop point A
     */
    public long getAbLoopPointA() {
        return mAbLoopPointA;
    }

    /**
     * Get AB loop point B
     */
    public long getAbLoopPointB() {
        return mAbLoopPointB;
    }

    @Override
    public void show(boolean withAnimation) {
        show(withAnimation, true);
    }

    @Override
    public void show(boolean withAnimation, boolean pendingToHide) {
        gDebug.d("show, withAnimation:" + withAnimation + ", autoHide:" + pendingToHide);
        // An early return means calling show again while visible does not restart the auto-hide
        // timer or replay the fade.
        if (mIsShowing) {
            return;
        }

        Animation showAnimation = null;
        if (withAnimation) {
            showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        }

        mVideoControllerContainer.setVisibility(View.VISIBLE);
        if (showAnimation != null) {
            mVideoControllerContainer.startAnimation(showAnimation);
        }

        // The centre controls and the loading spinner never show together; while the spinner is
        // visible the centre view stays hidden.
        mCenterView.setVisibility(mPbLoading.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        // If pendingToHide is true, a hide is posted for 3000 ms later; if false, any earlier
        // pending hide is cancelled so the controls stay up.
        if (pendingToHide) {
            startPendingToHideControls();
        } else {
            stopPendingToHideControls();
        }

        mIsShowing = true;
    }

    @Override
    public void hide(boolean withAnimation) {
        gDebug.d("hide, withAnimation:" + withAnimation);

        // The pending auto-hide is not cancelled here; when it runs later it finds mIsShowing
        // false and returns.
        if (!mIsShowing) {
            return;
        }

        mVideoControllerContainer.setVisibility(View.GONE);
        if (withAnimation) {
            Animation hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
            if (hideAnimation != null) {
                mVideoControllerContainer.startAnimation(hideAnimation);
            }
        }

        mIsShowing = false;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void showLoadingProgress() {
        // Cancelling first means repeated buffering calls keep only one pending reveal. For
        // example, buffering that ends within 500 ms with hideLoadingProgress never shows the
        // spinner.
        mShowLoadingHandler.removeCallbacksAndMessages(null);

        mShowLoadingHandler.postDelayed(() -> {
            mPbLoading.setVisibility(View.VISIBLE);
            // The centre view is hidden only while the controls are up; if they are hidden, show
            // checks the spinner when it next runs.
            if (isShowing()) {
                mCenterView.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void hideLoadingProgress() {
        // Cancels a spinner reveal that has not run yet, so a stale post cannot show the spinner
        // after playback resumes.
        mShowLoadingHandler.removeCallbacksAndMessages(null);
        mPbLoading.setVisibility(View.GONE);

        if (isShowing()) {
            mCenterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getDimension returns pixels as a float, and the cast truncates them. Width and height get
     * the same value, so buttons stay square. For any other mode the params are reapplied
     * unchanged.
     */
    private void changeBtnSize(View view, VideoDimensionMode mode) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        switch (mode) {
            case Small:
                params.width = (int) mContext.getResources().getDimension(R.dimen.floating_window_button_size_small);
                params.height = (int) mContext.getResources().getDimension(R.dimen.floating_window_button_size_small);
                break;
            case Medium:
                params.width = (int) mContext.getResources().getDimension(R.dimen.floating_window_button_size_medium);
                params.height = (int) mContext.getResources().getDimension(R.dimen.floating_window_button_size_medium);
                break;
            case Large:
                params.width = (int) mContext.getResources().getDimension(R.dimen.floating_window_button_size_large);
                params.height = (int) mContext.getResources().getDimension(R.dimen.floating_window_button_size_large);
                break;
        }
        view.setLayoutParams(params);
    }

    private void startPendingToHideControls() {
        gDebug.d("startPendingToHideControls");
        // Removing the runnable before posting restarts the 3-second countdown from the latest
        // show instead of stacking several hides.
        mShowControllerHandler.removeCallbacks(mHideControlRunnable);
        mShowControllerHandler.postDelayed(mHideControlRunnable, HIDE_CONTROL_DURATION_TIME);
    }

    /**
     * Kept as a single instance so that removeCallbacks can find and cancel exactly the runnable
     * that was posted.
     */
    private final Runnable mHideControlRunnable = () -> {
        hide(true);
    };

    private void stopPendingToHideControls() {
        gDebug.d("stopPendingToHideControls");
        mShowControllerHandler.removeCallbacks(mHideControlRunnable);
    }
}
