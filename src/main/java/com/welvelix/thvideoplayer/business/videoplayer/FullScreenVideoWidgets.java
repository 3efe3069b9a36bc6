/*
 * Drives the on-screen controls of a full-screen player: title bar, bottom bar, action-button row,
 * gesture cover, lock button, loading spinner, pause ad, A-B loop panel, bookmark and subtitle
 * sheets, cast dialogs and the remote playback panel. FullScreenVideoPlayManager pushes play
 * state, position, duration, title and play location in through the VideoPlayController methods.
 * Gestures and button taps flow back out through mCallback and getController(). Shared fields such
 * as mIsShowing, mState, mPlayLocation, mAbLoopPointA/B and mCurrentPlayingPosition link these
 * paths, and most bottom-bar updates reach both the local and remote bar through
 * applyToPlaybackBottomBars. setCallback, setVideoPlayManager, setVideoViewFetcher,
 * setViewLockedUnlockedListener and, before casting, setRemotePlaybackPanel must be called for the
 * features to work.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DataRepository;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.opensubtitle.OpenSubtitleController;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleSearchItem;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import com.welvelix.thvideoplayer.common.CustomSideButtonActionProvider;
import com.welvelix.thvideoplayer.common.FavoriteActionProvider;
import com.welvelix.thvideoplayer.common.OpenSubtitleUserAgentProvider;
import com.welvelix.thvideoplayer.common.VideoAdActionProvider;
import com.welvelix.thvideoplayer.db.BookmarkDao;
import com.welvelix.thvideoplayer.model.Bookmark;
import com.welvelix.thvideoplayer.model.CastDetectState;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.TvData;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoViewFetcher;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.SubtitleSheetViewManager;
import player.dialog.CastErrorDialog;
import com.welvelix.thvideoplayer.ui.dialog.SubtitleSyncDialog;
import com.welvelix.thvideoplayer.ui.fragment.DetectCastDevicesFragment;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;
import com.welvelix.thvideoplayer.ui.view.AbLoopView;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;
import com.welvelix.thvideoplayer.ui.view.EqualizerSheetView;
import com.welvelix.thvideoplayer.ui.view.LockView;
import com.welvelix.thvideoplayer.ui.view.PlaySpeedPopupView;
import com.welvelix.thvideoplayer.ui.view.PlaylistPopupView;
import com.welvelix.thvideoplayer.ui.view.RemotePlaybackPanel;
import com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleLanguageSelectSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleSettingSheetView;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;
import subtitle2.SubtitleInfo;
import com.welvelix.thvideoplayer.ui.view.TimerSheetView;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;
import com.welvelix.thvideoplayer.ui.view.VideoCoverView;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerMoreMenuSheetView;
import com.welvelix.thvideoplayer.ui.view.VideoRemotePlayView;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public class FullScreenVideoWidgets implements FullScreenVideoPlayManager.VideoPlayController {
    /**
     * Tag under which the cast detection dialog is added to the child fragment manager. Every
     * cast-detect method finds the open dialog again by this tag, so showing it under any other
     * tag would make those updates silently do nothing.
     */
    public static final String DIALOG_TAG_CAST_DETECT = "DetectCastDevicesFragment";
    /**
     * Delay in milliseconds before mHideControlRunnable hides the controls. With 3000 the controls
     * fade three seconds after the last call to startPendingToHideControls, and only while
     * needAutoHide() holds.
     */
    private static final int HIDE_CONTROL_DURATION_TIME = 3000;

    /**
     * Right-button count the title bar had in View mode before this class inserted its own
     * buttons. updatePlayLocation restores max(this, 3) on returning to local play, so a bar that
     * started with 2 gets 3 and one that started with 4 keeps 4.
     */
    private final int mInitTitleButtonRightCount;
    /**
     * Speed in effect when a long-press speed boost began. onLongPressToChangeSpeed restores it
     * when the press ends (speed 0) and then resets it to null; if it is null at release, the
     * current speed is reapplied instead.
     */
    @Nullable
    private PlaySpeed mPlaySpeedBeforeLongPress;

    final Context mContext;
    final Fragment mFragment;
    static final ThLog gDebug = ThLog.createCommonLogger("FullScreenVideoWidgetController");
    /**
     * Set by setCallback. Many handlers check it for null because gestures and view callbacks can
     * fire before the manager wires it; the cast-dialog result listeners and the playlist button
     * do not check it and expect it to be set.
     */
    FullScreenVideoPlayManager.VideoWidgetControllerCallback mCallback;

    private final VideoBottomBarView mBottomBarView;
    final VideoActionBarView mActionButtonView;
    private final TitleBar mTitleBar;
    final VideoCoverView mCoverView;
    /**
     * Created in the constructor and again on each onVideoStartPlaying; the bookmark handlers
     * return early when it is null.
     */
    private BookmarkDao mBookmarkDao;
    private final ProgressBar mPbLoading;
    private final View mLockView;
    private final View mBottomBarMask;
    private final View mTitleBarMask;
    private final FrameLayout mFlAlbumCover;
    private final RelativeLayout mRlVideoView;
    private final ImageView mIvAlbumCover;
    private final View mAdMask;
    private final ViewGroup mAdContainer;
    private final ImageView mIvAdClose;
    private final FrameLayout mFlRemotePlayback;
    private final RelativeLayout mRlControllerContainer;
    /**
     * Injected by the host through setRemotePlaybackPanel and nulled by destroy(). Most code skips
     * remote work while it is null, but requireRemotePlaybackPanel throws, so switching to remote
     * play needs it set first.
     */
    @Nullable
    private RemotePlaybackPanel mRemotePlaybackPanel;
    private final SubtitleTextView mSubtitleTextView;
    EqualizerSheetView mEqualizerSheetView;
    TimerSheetView mTimerSheetView;
    PlaySpeedPopupView mPlaySpeedPopupView;
    PlaylistPopupView mPlaylistPopupView;
    private View mPlaylistTitleButtonView;
    /**
     * Non-null only while the subtitle sync dialog exists; its dismiss callback resets it to null,
     * and onShowSyncDialog checks it to avoid opening a second dialog.
     */
    private SubtitleSyncDialog mSubtitleSyncDialog;
    /**
     * Title button that opens the full more menu; updatePlayLocation sets it visible again on
     * returning to local play.
     */
    @Nullable
    private TitleBar.TitleButtonInfo mMoreTitleButtonInfo;
    private TitleBar.TitleButtonInfo mTvTitleButtonInfo;
    /**
     * Non-null while the more-menu sheet is open. The sheet's dismiss listener clears it, and
     * showMoreMenuSheetWithMode refuses to open another sheet until then.
     */
    VideoPlayerMoreMenuSheetView mMoreMenuSheetView;


    FullScreenVideoPlayManager mVideoPlayManager;
    private TvData mTvData;
    private VideoViewFetcher mVideoViewFetcher;

    private OnViewLockedUnlockedListener mLockListener;

    /**
     * Starts as Local. updatePlayLocation is the only writer and returns early when asked for the
     * location already held, so its setup code runs once per real switch.
     */
    private VideoPlayLocation mPlayLocation = VideoPlayLocation.Local;

    /**
     * Non-null only while the bookmark sheet is open; cleared in the sheet's dismiss callback, so
     * showBookmarkBottomSheet opens at most one sheet at a time.
     */
    private BookmarkSheetView mBookmarkSheetView;

    /**
     * Last state given to updatePlayState. It is null until the first call, so needAutoHide() is
     * false and the bookmark sheet's play/pause button does nothing before then.
     */
    private VideoPlayState mState;
    /**
     * Set by updatePlayType when the current item is audio; while true needAutoHide() is false and
     * the controls stay up.
     */
    private boolean mForceShow;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this object; only the auto-hide runnable is posted on it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Starts true, meaning the controls count as visible on creation; show() returns early while
     * it is true and hide() sets it false.
     */
    boolean mIsShowing = true;
    PlaySpeed mCurrentPlaySpeed = PlaySpeed.SPEED_1X;
    VideoPlayRepeatMode mCurrentPlayRepeatMode = VideoPlayRepeatMode.RepeatList;
    boolean mIsFavorite = false;
    private boolean mShouldShowFavBtn = false;
    
    /**
     * A-B loop start in milliseconds, -1 when unset. A loop counts as present when both points are
     * >= 0, and as a usable range only when A < B as well; setCurrentPosition loops only in the
     * second case.
     */
    long mAbLoopPointA = -1;
    
    long mAbLoopPointB = -1;
    
    /**
     * Last position from setCurrentPosition. Bookmarks, the A-B panel, the bookmark sheet and the
     * background notification read this cached value instead of asking the player.
     */
    long mCurrentPlayingPosition = 0;
    
    /**
     * Last duration from setDuration, 0 until then; refreshTimerAfterSeek falls back to the player
     * when it is still <= 0.
     */
    long mVideoDuration = 0;
    
    /**
     * Position the A-B panel prefers over mCurrentPlayingPosition when it is > 0; every non-forced
     * setCurrentPosition resets it to 0.
     */
    long mSeekedPosition = 0;
    
    /**
     * Id of the item last seen by updatePlayType or refreshView; -1 means none yet, so the first
     * item never counts as a change and does not clear the A-B loop.
     */
    private long mCurrentVideoId = -1;
    
    AbLoopView mAbLoopView;

    private boolean mIsLocked = false;
    /**
     * mSetPivot and mIsFilled are set together by onScaling from the fill mode the bottom bar
     * reports, and both are cleared by resetScale.
     */
    boolean mSetPivot = false;
    boolean mIsFilled = false;
    private boolean mIsAudio = false;
    /**
     * True while the bookmark sheet is shown. show() returns at once while it is set, so controls
     * stay hidden behind the sheet until its dismiss callback clears the flag.
     */
    private boolean isBookmarkViewShow = false;


    /**
     * Bookmarks of the current video, sorted by position. loadBookmarks replaces the list object
     * with the DAO result and pushes the new reference to the cover and bars, so views handed an
     * older list do not see later changes.
     */
    private List<Bookmark> mBookmarks = new ArrayList<>();
    private boolean mHasBookmarks = false;
    private boolean mIsRemotePlaying = false;
    /**
     * Set while the cast error dialog is up. showCastLoading and hideCastLoading ignore calls
     * until retry or exit clears it, so loading changes cannot alter the panel while the error is
     * shown.
     */
    private boolean mErrorOccurred = false;

    /**
     * Loaded on each call, so every show or hide gets its own Animation instance instead of
     * sharing a running one.
     */
    private Animation getShowAnimation() {
        return AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
    }

    private Animation getHideAnimation() {
        return AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
    }

    /**
     * Posted by startPendingToHideControls and removed by stopPendingToHideControls; when it runs
     * it hides the controls with the fade-out animation.
     */
    private final Runnable mHideControlRunnable = () -> {
        gDebug.d("mHideControlRunnable");
        hide(true);
    };

    /**
     * Finds every control view in rootView by id, so those ids must exist and match the cast
     * types; the subtitle view is optional, and lock_view must be a LockView because its callback
     * is set through a cast. The constructor then wires listeners, inserts the TV, playlist and
     * more title buttons, registers the cast-error result listener and installs the insets
     * listener. The fragment must already be attached, since mContext comes from
     * fragment.getContext().
     */
    @SuppressLint("ObsoleteSdkInt")
    public FullScreenVideoWidgets(
            final Fragment fragment,
            final View rootView,
            final TitleBar titleBar) {
        mContext = fragment.getContext();
        mFragment = fragment;
        mTitleBar = titleBar;
        mInitTitleButtonRightCount = titleBar.getRightButtonCount(TitleBar.TitleMode.View);

        mBottomBarView = (VideoBottomBarView) rootView.findViewById(R.id.view_video_bottom_bar);
        mActionButtonView = rootView.findViewById(R.id.view_video_action_button);
        mCoverView = (VideoCoverView) rootView.findViewById(R.id.view_video_cover);
        mPbLoading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        mLockView = rootView.findViewById(R.id.lock_view);
        mBottomBarMask = rootView.findViewById(R.id.view_bottom_bar_mask);
        mTitleBarMask = rootView.findViewById(R.id.view_title_bar_mask);
        mFlAlbumCover = (FrameLayout) rootView.findViewById(R.id.fl_album_cover);
        mRlVideoView = (RelativeLayout) rootView.findViewById(R.id.rl_video_view);
        mIvAlbumCover = (ImageView) rootView.findViewById(R.id.iv_album_cover);
        mAdMask = rootView.findViewById(R.id.ad_mask);
        mAdContainer = (ViewGroup) rootView.findViewById(R.id.fl_ad_container);
        mIvAdClose = (ImageView) rootView.findViewById(R.id.iv_ad_close);
        mFlRemotePlayback = (FrameLayout) rootView.findViewById(R.id.fl_remote_playback);
        mRlControllerContainer = (RelativeLayout) rootView.findViewById(R.id.rl_controller_container);
        mSubtitleTextView = (SubtitleTextView) rootView.findViewById(R.id.subtitle_view);
        
        // The subtitle view is told about the three control views and may ask for them to hide;
        // the request is honored only while they are showing, so it never triggers a hide() on
        // already hidden controls.
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setUIViews(mBottomBarView, titleBar, mActionButtonView);
            mSubtitleTextView.setOnUIHideRequestListener(() -> {
                if (mIsShowing) {
                    hide(true);
                }
            });
        }

        mBottomBarView.setActionListener(mVideoBottomBarActionListener);
        // mCallback is still null here, so getCurrentMediaItemData returns null and the actions
        // are chosen without an item; syncBottomBarStates and refreshView later reapply them with
        // the real item. mVideoBottomBarActionListener is usable at this point because field
        // initializers run before the constructor body.
        mBottomBarView.applyToolbarActions(ThVideoPlayerUtils.getToolbarActionsForDisplay(mContext, getCurrentMediaItemData()));
        // The bottom bar's configurable action buttons go to the widgets' own listener.
        mBottomBarView.setActionButtonListener(new ActionButtonPanelListener(this));

        mBookmarkDao = new BookmarkDao(mContext);
        mCoverView.setActionListener(mVideoCoverActionListener);
        // The three title buttons are inserted first, and only then is the right-button count
        // fixed at 3 and the bar refreshed; showAsNoDataState, showAsWithDataState and
        // updatePlayLocation change this count later.
        initTvButtons();
        initPlaylist();
        insertMoreTitleButton();
        mTitleBar.setRightButtonCount(3);
        mTitleBar.refreshButtons();

        ((LockView) mLockView).setLockViewCallback(this::toggleLockStateAndNotify);

        // Results from the cast error dialog arrive under "cast_error" with "click_event" set to
        // "retry" or "exit"; any other value is ignored. Passing the fragment as lifecycle owner
        // ties the listener to the fragment's lifecycle.
        fragment.getChildFragmentManager().setFragmentResultListener("cast_error", fragment,
                (requestKey, bundle) -> {
                    if (requestKey.equals("cast_error")) {
                        final String clickEvent = bundle.getString("click_event");
                        if ("retry".equals(clickEvent)) {
                            onCastErrorRetryClicked();
                        } else if ("exit".equals(clickEvent)) {
                            onCastErrorExitClicked();
                        }
                    }
                });

        // Keeps the cover's top container clear of the status bar and the display cutout.
        AndroidUtils.applyWindowsInsetsType(2, mCoverView.getTopViewContainer(), WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());

        // The insets listener goes on the playback root when the layout has
        // rl_playback_fullscreen, otherwise on rootView itself.
        View controllerRoot = rootView.findViewById(R.id.rl_playback_fullscreen);
        if (controllerRoot == null) {
            controllerRoot = rootView;
        }
        final View finalControllerRoot = controllerRoot;
        // Each insets pass pads the bottom bars, lock view, remote lock, cover and action row by
        // the resolved left, right and bottom amounts. The top padding is set to 0, except on the
        // action row, whose existing top and bottom padding are kept.
        ViewCompat.setOnApplyWindowInsetsListener(controllerRoot, (insetsView, windowInsets) -> {
            Context insetsContext = insetsView.getContext();
            Insets videoControlInsets = ThVideoPlayerUtils.resolveVideoControlInsets(windowInsets, insetsContext);
            // Below Android 11 (API 30) the title bar padding is recomputed here from the same
            // insets; on newer versions this listener leaves the title bar alone.
            if (insetsContext != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                mTitleBar.refreshInsetsPadding(ThVideoPlayerUtils.resolveTitleBarInsetsForPreR(windowInsets, insetsContext));
            }

            applyToPlaybackBottomBars(bar -> bar.setPadding(videoControlInsets.left, 0, videoControlInsets.right, videoControlInsets.bottom));
            mLockView.setPadding(videoControlInsets.left, 0, 0, videoControlInsets.bottom);
            if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
                mRemotePlaybackPanel.getWidgets().applyRemoteLockInsets(videoControlInsets.left, videoControlInsets.bottom);
            }
            mCoverView.setPadding(videoControlInsets.left, 0, videoControlInsets.right, videoControlInsets.bottom);
            mCoverView.setPadding(videoControlInsets.left, 0, videoControlInsets.right, videoControlInsets.bottom);
            if (mActionButtonView != null) {
                mActionButtonView.setPadding(videoControlInsets.left, mActionButtonView.getPaddingTop(), videoControlInsets.right, mActionButtonView.getPaddingBottom());
            }

            // Returns the insets reduced by what was just applied as padding, so children that
            // read insets do not pad for the same bars a second time.
            return windowInsets.inset(videoControlInsets.left, 0, videoControlInsets.right, videoControlInsets.bottom);
        });
        // Posted so the request runs after this view is attached, forcing a first pass through the
        // listener above.
        finalControllerRoot.post(() -> ViewCompat.requestApplyInsets(finalControllerRoot));
    }

    /**
     * Null until setVideoPlayManager is called or while the manager has no controller, so every
     * caller null-checks the result.
     */
    @Nullable
    final VideoPlayerController getController() {
        return mVideoPlayManager != null ? mVideoPlayManager.getController() : null;
    }

    /**
     * Resolves the item at the callback's current index. Returns null when there is no callback,
     * no adapter or the index is negative.
     */
    @Nullable
    private MediaItemData getCurrentMediaItemData() {
        if (mCallback == null) return null;
        if (mCallback.getVideoAdapter() == null || mCallback.getCurrentIndex() < 0) {
            return null;
        }
        return ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), mCallback.getCurrentIndex());
    }

    /**
     * Only gates on the item being known; the provider receives the context and the new state, not
     * the item itself.
     */
    final void notifyPlayerFavoriteFeedback(@Nullable FavoriteActionProvider provider,
                                            @Nullable MediaItemData mediaItemData,
                                            boolean isFavorite) {
        if (provider == null || mediaItemData == null) return;
        provider.onPlayerFavoriteStateChanged(mContext, isFavorite);
    }
    /**
     * Highlights the timer button when a sleep timer duration is set (not -1) and its trigger time
     * is still ahead. Example: trigger at now + 60000 ms → highlighted; trigger five seconds ago →
     * not highlighted. Without a controller the button is left as it is.
     */
    public void refreshTimerButtonState() {
        VideoPlayerController controller = getController();
        if (controller != null) {
            final long sleepTimerTriggerAt = controller.getSleepTimerTriggerAtMillis();
            final boolean timerActive = controller.getSleepTimerDuration() != -1 &&
                    sleepTimerTriggerAt > System.currentTimeMillis();
            
            if (mActionButtonView != null) {
                mActionButtonView.setTimerButtonHighlighted(timerActive);
            }
        }
    }

    /**
     * Acts only when the sleep timer duration is 0, which this method treats as a timer tied to
     * the end of the video: it recomputes the trigger time from the new position. Other durations
     * and negative positions leave the timer untouched.
     */
    final void refreshTimerAfterSeek(long newPosition) {
        VideoPlayerController controller = getController();
        if (controller == null || controller.getSleepTimerDuration() != 0) {
            return;
        }
        
        if (newPosition < 0) {
            return;
        }
        
        // Prefers the cached duration and asks the player synchronously only when setDuration has
        // not yet delivered a positive value.
        long effectiveDuration = mVideoDuration;
        if (effectiveDuration <= 0) {
            VideoPlayerContracts.VideoPlayer videoPlayer = controller.getVideoPlayer();
            if (videoPlayer != null) {
                effectiveDuration = videoPlayer.getDurationSync();
            }
        }
        
        if (effectiveDuration <= 0) {
            gDebug.w("refreshTimerAfterSeek: Cannot refresh timer, video duration not available yet");
            return;
        }
        
        // Example: duration 600000 ms, seek to 540000 ms → remaining 60000 → trigger at now + 60
        // s. A seek at or past the end (remaining <= 0) sets the trigger to now.
        long remainingTime = effectiveDuration - newPosition;
        if (remainingTime > 0) {
            long newTriggerAt = System.currentTimeMillis() + remainingTime;
            controller.setSleepTimerTriggerAtMillis(newTriggerAt);
            
            gDebug.d("refreshTimerAfterSeek: Updated timer trigger time, newPosition=" + newPosition + 
                    ", duration=" + effectiveDuration + ", remainingTime=" + remainingTime);
        } else {
            controller.setSleepTimerTriggerAtMillis(System.currentTimeMillis());
            gDebug.d("refreshTimerAfterSeek: Video already finished, triggering timer immediately");
        }
    }
    /**
     * Returns the cached speed set through setPlaySpeed or refreshView, not a value read from the
     * player.
     */
    @Override
    public float getPlaySpeed() {
        return mCurrentPlaySpeed.getValue();
    }

    /**
     * Marks the item as audio and disables the fill/fit button on both bars; mIsAudio also stops
     * show() and ensureLocalPlaybackChromeVisibleAfterExitRemote from bringing the capture button
     * back.
     */
    @Override
    public void disableButtonsOnAudio() {
        applyToPlaybackBottomBars(VideoBottomBarView::disableFillFitButton);
        mIsAudio = true;
        mCoverView.hideCapturePictureButton(null);
    }

    /**
     * Re-enables fill/fit and shows the capture button only when the controls are visible;
     * otherwise the next show() displays it.
     */
    @Override
    public void enableButtonsOnVideo() {
        applyToPlaybackBottomBars(VideoBottomBarView::enableFillFitButton);
        mIsAudio = false;
        if (mIsShowing) {
            mCoverView.showCapturePictureButton(null);
        }
    }

    @Override
    public void refreshPreviousAndNextButtonView() {
        applyToPlaybackBottomBars(VideoBottomBarView::setPageNumber);
    }

    /**
     * Only a visible playlist popup is given the new adapter; a popup that is closed gets none.
     */
    @Override
    public void onVideoPlayAdapterChanged() {
        if (mPlaylistPopupView != null && mPlaylistPopupView.getVisibility() == View.VISIBLE) {
            mPlaylistPopupView.updateVideoPlayAdapter(mCallback.getVideoAdapter());
        }
    }

    /**
     * Waits 500 ms and shows the pause ad only if the state is still Pause then, so a quick pause
     * and resume shows no ad. The delay uses a fresh Handler on the calling thread's looper, not
     * mHandler.
     */
    @Override
    public void onVideoPauseByUser() {
        VideoAdActionProvider provider = ThVideoPlayer.getInitParam().videoAdActionProvider;
        if (provider != null && provider.shouldShowPauseNativeAd(mContext)) {
            new Handler().postDelayed(() -> {
                if (mState != VideoPlayState.Pause) {
                    return;
                }
                showVideoPauseAdView();
                provider.showPausedNativeAd(mContext, mAdContainer);
            }, 500);
        }
    }

    /**
     * Releases the ad provider, the remote panel and the local bottom bar. The panel field is
     * nulled, so later calls skip remote work instead of touching a destroyed panel.
     */
    @Override
    public void destroy() {
        VideoAdActionProvider provider = ThVideoPlayer.getInitParam().videoAdActionProvider;
        if (provider != null) {
            provider.onDestroy();
        }
        if (mRemotePlaybackPanel != null) {
            mRemotePlaybackPanel.destroy();
            mRemotePlaybackPanel = null;
        }
        if (mBottomBarView != null) {
            mBottomBarView.destroy();
        }
    }

    /**
     * The mask consumes every touch (returns true) and hides the ad, so a tap outside the ad
     * dismisses it rather than reaching the controls underneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showVideoPauseAdView() {
        mAdMask.setVisibility(View.VISIBLE);
        mAdMask.setOnTouchListener((view, motionEvent) -> {
            hideVideoPauseAdView();
            return true;
        });
        mAdContainer.setVisibility(View.VISIBLE);
        mIvAdClose.setVisibility(View.VISIBLE);
        mIvAdClose.setOnClickListener(view -> hideVideoPauseAdView());
    }

    /**
     * Hides all three ad views; onExitPauseState calls this whenever playback leaves the pause
     * state.
     */
    @Override
    public void hideVideoPauseAdView() {
        mAdMask.setVisibility(View.GONE);
        mIvAdClose.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.GONE);
    }

    /**
     * The mask alone decides whether the ad counts as showing.
     */
    @Override
    public boolean isVideoPauseAdViewShowing() {
        return mAdMask.getVisibility() == View.VISIBLE;
    }

    /**
     * A null speed becomes PlaySpeed.getDefault(); the text is then pushed to both bars and the
     * action row.
     */
    @Override
    public void setPlaySpeed(PlaySpeed playSpeed) {
        mCurrentPlaySpeed = playSpeed == null ? PlaySpeed.getDefault() : playSpeed;
        updatePlaySpeedToViews();
    }

    /**
     * Scales the video view uniformly so the video covers the whole window. When the video size is
     * not known yet (width or height 0) it returns and the scale stays as it was.
     */
    final void fillWindow(final View view, final int screenWidth, final int screenHeight) {
        VideoView videoView = (VideoView) view;

        int videoWidth = videoView.getVideoWidth();
        int videoHeight = videoView.getVideoHeight();
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        // Uniform scale so the video covers the whole window
        float scale;
        // Example: a 1920x1080 video on a 1080x1920 screen gives 1920/1080 ≈ 1.78 > 1080/1920 =
        // 0.5625, so the first branch runs: width-fitted height is 1080 × (1080/1920) = 607.5 and
        // the scale is 1920 / 607.5 ≈ 3.16, enlarging it until it fills the height.
        if ((float) videoWidth / screenWidth > (float) videoHeight / screenHeight) {
            scale = screenHeight / (videoHeight * ((float) screenWidth / videoWidth));
        } else {
            scale = screenWidth / (videoWidth * ((float) screenHeight / videoHeight));
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Cancels any pending hide and re-arms it only when needAutoHide() holds, so paused, remote or
     * forced-visible controls stay up with no timer running.
     */
    final void resetPendingToHideControls() {

        stopPendingToHideControls();
        if (needAutoHide()) {
            startPendingToHideControls();
        }
    }

    /**
     * Undoes only the scale set by fillWindow; position and pivot are reset by resetScale.
     */
    final void fitWindow(View view) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    /**
     * Pivot goes to 0 before the scale is reset and then to the centre, and translation returns to
     * the layout's left and top, dropping any pan or zoom. It also clears the fill flags and the
     * cover's pan totals and updates the fill/fit icons. With no video view nothing changes, flags
     * included.
     */
    public void resetScale() {
        View media_view = getVideoView();
        if (media_view != null) {
            media_view.setX(media_view.getLeft());
            media_view.setY(media_view.getTop());
            media_view.setPivotX(0);
            media_view.setPivotY(0);
            media_view.setScaleX(1);
            media_view.setScaleY(1);
            media_view.setPivotX(media_view.getWidth() / 2f);
            media_view.setPivotY(media_view.getHeight() / 2f);
            fitWindow(media_view);
            mIsFilled = false;
            mCoverView.setMSetPivot(false);
            mCoverView.resetTotalTrans();
            mSetPivot = false;
            applyToPlaybackBottomBars(bb -> bb.updateFillOrFitButtonIcon(media_view));
            if (mActionButtonView != null) {
                mActionButtonView.updateFitScreenState(media_view);
            }
        }
    }

    /**
     * All speeds in enum declaration order; Arrays.asList returns a fixed-size list, so callers
     * cannot add or remove entries.
     */
    final List<PlaySpeed> getPlaySpeedList() {
        return Arrays.asList(PlaySpeed.values());
    }

    /**
     * Passes the rotation on to each open sheet and popup, resyncs the bars, recomputes action-row
     * visibility, subtitle offset and A-B panel position, and ends with resetScale, so any fill or
     * zoom is dropped after each rotation.
     */
    public void onOrientationChanged() {
        if (mPlaySpeedPopupView != null) {
            mPlaySpeedPopupView.onOrientationChanged();
        }
        
        if (mPlaylistPopupView != null) {
            mPlaylistPopupView.onOrientationChanged();
        }
        SubtitleSheetViewManager.getInstance(mContext).onOrientationChanged();
        if (mBookmarkSheetView != null) {
            mBookmarkSheetView.updateLayoutForOrientation();
        }
        if (mTimerSheetView != null) {
            mTimerSheetView.onOrientationChanged();
        }
        
        if (mEqualizerSheetView != null) {
            mEqualizerSheetView.onOrientationChanged();
        }
        
        if (mMoreMenuSheetView != null) {
            mMoreMenuSheetView.onOrientationChanged();
        }
        if (mBottomBarView != null) {
            syncBottomBarStates();
            applyToPlaybackBottomBars(VideoBottomBarView::onOrientationChanged);
        }
        if (mRemotePlaybackPanel != null) {
            mRemotePlaybackPanel.onOrientationChanged();
        }
        
        int screenOrientation = AndroidUtils.getScreenOrientation(mContext);
        boolean isLandscape = screenOrientation == Configuration.ORIENTATION_LANDSCAPE;
        float screenWidthInDp = AndroidUtils.getCurrentScreenWidthInDp(mContext);
        // The action row is hidden in landscape or when the screen is at least 800 dp wide (for
        // example a wide tablet in portrait); the same rule is repeated in show() and
        // ensureLocalPlaybackChromeVisibleAfterExitRemote.
        boolean shouldHideActionButton = isLandscape || screenWidthInDp >= 800.0f;
        
        if (mActionButtonView != null) {
            if (shouldHideActionButton) {
                mActionButtonView.setVisibility(View.GONE);
            } else {
                // Even where allowed, the row appears only while the controls are showing, and its
                // states are resynced as it appears.
                if (mIsShowing) {
                    mActionButtonView.setVisibility(View.VISIBLE);
                    syncActionButtonStates();
                } else {
                    mActionButtonView.setVisibility(View.GONE);
                }
            }
        }
        
        if (mSubtitleTextView != null) {
            mSubtitleTextView.onOrientationChanged();
            gDebug.d("Adjusted subtitle position on orientation changed");
        }

        // The panel is moved before its height is measured, so the subtitle offset below matches
        // its new place.
        updateAbLoopViewPosition();
        
        if (mAbLoopView != null) {
            mAbLoopView.onOrientationChanged();
            boolean isPortrait = AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT;
            // In portrait the subtitles are lifted by the panel height plus 10 dp, read after
            // layout through post(); e.g. 48 px plus 30 px (10 dp at 3x density) gives 78. In
            // landscape the offset is 0 because the panel sits at the end above the bottom bar.
            if (mSubtitleTextView != null && mAbLoopView.isShowing()) {
                if (isPortrait) {
                    mAbLoopView.post(() -> {
                        int abLoopViewHeight = mAbLoopView.getHeight();
                        if (abLoopViewHeight > 0) {
                            int extraOffset = DensityUtils.dpToPx(10);
                            int totalHeight = abLoopViewHeight + extraOffset;
                            mSubtitleTextView.setABLoopViewHeight(totalHeight);
                            gDebug.d("Orientation changed to portrait, set ABLoopView height: " + totalHeight + " (original: " + abLoopViewHeight + " + 10dp)");
                        } else {
                            // measure(0, 0) passes unspecified specs and yields the wrap-content
                            // height before the first layout; if that is still 0 the offset is
                            // left unchanged.
                            mAbLoopView.measure(0, 0);
                            int measuredHeight = mAbLoopView.getMeasuredHeight();
                            if (measuredHeight > 0) {
                                int extraOffset = DensityUtils.dpToPx(10);
                                int totalHeight = measuredHeight + extraOffset;
                                mSubtitleTextView.setABLoopViewHeight(totalHeight);
                                gDebug.d("Orientation changed to portrait, set ABLoopView measured height: " + totalHeight + " (original: " + measuredHeight + " + 10dp)");
                            }
                        }
                    });
                } else {
                    mSubtitleTextView.setABLoopViewHeight(0);
                    gDebug.d("Orientation changed to landscape, set ABLoopView height to 0");
                }
            }
        }

        resetScale();
    }

    /**
     * Does nothing without an action row. Button order is set first, then speed, repeat mode, mute
     * and favorite (favorite only while its button is visible), and refreshViewState runs last so
     * the row redraws with all states applied.
     */
    final void syncActionButtonStates() {
        if (mActionButtonView == null) return;
        mActionButtonView.updateButtonOrder(new ArrayList<>(ThVideoPlayerUtils.getToolbarActionsForDisplay(mContext, getCurrentMediaItemData())));
        updatePlaySpeedToViews();
        updatePlayRepeatModeToViews(mCurrentPlayRepeatMode);
        mActionButtonView.refreshMuteButtonBackground();
        if (mActionButtonView.favButton != null && mActionButtonView.favButton.getVisibility() == View.VISIBLE) {
            mActionButtonView.setFavIconState(mIsFavorite);
        }
        mActionButtonView.refreshViewState();
    }

    final void updatePlaySpeedToViews() {
        if (mCurrentPlaySpeed == null) return;
        String speedText = mCurrentPlaySpeed.getText();
        applyToPlaybackBottomBars(bb -> bb.updatePlaySpeedText(speedText));
        if (mActionButtonView != null) {
            mActionButtonView.updatePlaySpeedText(speedText);
        }
    }

    final void updatePlayRepeatModeToViews(VideoPlayRepeatMode mode) {
        applyToPlaybackBottomBars(bb -> bb.setVideoPlayRepeatMode(mode));
        if (mActionButtonView != null) {
            mActionButtonView.setVideoPlayRepeatMode(mode);
        }
    }

    final void updateFavIconStateToViews(boolean isFav) {
        applyToPlaybackBottomBars(bb -> bb.setFavIconState(isFav));
        if (mActionButtonView != null) {
            mActionButtonView.setFavIconState(isFav);
        }
    }

    /**
     * Reapplies the toolbar actions and then every state the bar displays. The subtitle highlight
     * comes back asynchronously from the subtitle controller, and the A-B button lights whenever
     * both points are >= 0, without the A < B test used elsewhere.
     */
    final void syncBottomBarStates() {
        applyToPlaybackBottomBars(bb -> bb.applyToolbarActions(ThVideoPlayerUtils.getToolbarActionsForDisplay(mContext, getCurrentMediaItemData())));
        updatePlaySpeedToViews();
        applyToPlaybackBottomBars(bb -> bb.setVideoPlayRepeatMode(mCurrentPlayRepeatMode));
        applyToPlaybackBottomBars(bb -> bb.setFavIconState(mIsFavorite));
        View video_view = getVideoView();
        if (video_view != null) {
            applyToPlaybackBottomBars(bb -> bb.updateFillOrFitButtonIcon(video_view));
        }
        updateSubtitleButtonStateFromController();
        boolean abLoopActive = mAbLoopPointA >= 0 && mAbLoopPointB >= 0;
        updateAbLoopButtonState(abLoopActive);
        applyToPlaybackBottomBars(VideoBottomBarView::refreshViewState);
    }

    /**
     * Returns null without a fetcher or when the fetcher has no video yet; otherwise the Android
     * view backing the player.
     */
    @Nullable
    final View getVideoView() {
        if (mVideoViewFetcher != null) {
            final VideoView videoView = mVideoViewFetcher.getVideoView();
            if (videoView == null) {
                return null;
            }
            return videoView.getView();
        }
        return null;
    }

    /**
     * Runs on each new item. The favorite state is checked asynchronously, bookmarks are reloaded
     * for the new path, and A-B points are read from the controller and pushed to every view. When
     * no complete loop exists the panel is hidden and auto-hide re-armed. refreshView and
     * syncAudioVideoView finish the sync.
     */
    @Override
    public void onVideoStartPlaying() {
        if (mCallback == null) return;
        final MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), mCallback.getCurrentIndex());
        FavoriteActionProvider favoriteProvider = ThVideoPlayer.getInitParam().favoriteDataProvider;
        if (favoriteProvider != null && favoriteProvider.shouldEnableFavorite(mContext, mediaItemData)) {
            favoriteProvider.checkFavorite(mediaItemData, isFav -> {
                mIsFavorite = isFav;
                updateFavIconStateToViews(isFav);
            });
        }
        // A fresh DAO is made for every started item before the bookmarks are loaded.
        mBookmarkDao = new BookmarkDao(mContext);
        loadBookmarks();
        applyToPlaybackBottomBars(bb -> bb.setBookmarks(mBookmarks));
        mCoverView.setBookmarks(mBookmarks);
        updateBookmarkButtonState();
        updateSubtitleButtonStateFromController();
        final VideoPlayerController controller = getController();
        if (controller != null) {
            final long pointA = controller.getAbLoopPointA();
            final long pointB = controller.getAbLoopPointB();
            mAbLoopPointA = pointA;
            mAbLoopPointB = pointB;
            updateAbLoopButtonState(pointA >= 0 && pointB >= 0);
            applyToPlaybackBottomBars(bb -> bb.setAbLoopRange(pointA, pointB));
            if (mCoverView != null) {
                mCoverView.setAbLoopRange(pointA, pointB);
            }
            if (mBookmarkSheetView != null) {
                mBookmarkSheetView.setAbLoopRange(pointA, pointB);
            }
            if (mAbLoopView != null) {
                mAbLoopView.setPoints(pointA, pointB);
                if (pointA < 0 || pointB < 0) {
                    hideAbLoopView();
                }
            }
            if (pointA < 0 || pointB < 0) {
                resetPendingToHideControls();
            }
        }
        refreshView();
        syncAudioVideoView();
    }

    /**
     * Does nothing when the fragment is detached or has no context, because the child fragment
     * manager needs an attached fragment. An open dialog is reused with its device list emptied;
     * otherwise a new one is shown and its result listeners registered.
     */
    @Override
    public void showCastDetectView() {
        if (!mFragment.isAdded()) {
            return;
        }
        if (mFragment.getContext() == null) {
            return;
        }
        DetectCastDevicesFragment castDetectFragment = (DetectCastDevicesFragment)
                mFragment.getChildFragmentManager().findFragmentByTag(DIALOG_TAG_CAST_DETECT);
        if (castDetectFragment != null) {
            castDetectFragment.setCastDetectData(new ArrayList<>());
        } else {
            castDetectFragment = new DetectCastDevicesFragment();

            castDetectFragment.showSafely(mFragment, DIALOG_TAG_CAST_DETECT);

            // Four result keys map to callback methods: picked device, cancel, re-detect and cast
            // to browser. The picked device is stored in mTvData, which onCastErrorRetryClicked
            // later requires before retrying.
            mFragment.getChildFragmentManager().setFragmentResultListener("cast_data_selected", mFragment, (requestKey, result) -> {
                mTvData = result.getParcelable("tv_data");
                mCallback.onCastDetectPicked(mTvData);
            });

            mFragment.getChildFragmentManager().setFragmentResultListener("detect_cast_cancelled", mFragment, (requestKey, result) -> mCallback.onCastDetectCancelled());
            mFragment.getChildFragmentManager().setFragmentResultListener("re_detect_triggered", mFragment, (requestKey, result) -> mCallback.onCastReDetectTriggered());
            mFragment.getChildFragmentManager().setFragmentResultListener("cast_to_browser",mFragment,(requestKey, result) -> mCallback.onCastToBrowser());
        }
    }

    @Override
    public void dismissCastDetectView() {
        if (!mFragment.isAdded()) return;
        if (mFragment.getContext() == null) return;
        final DetectCastDevicesFragment castDetectFragment = (DetectCastDevicesFragment)
                mFragment.getChildFragmentManager().findFragmentByTag(DIALOG_TAG_CAST_DETECT);
        if (castDetectFragment != null) {
            castDetectFragment.dismissAllowingStateLoss();
        }
    }
    /**
     * Forwards the state only if the detection dialog is open; otherwise the update is dropped.
     */
    @Override
    public void updateCastDetectStatus(CastDetectState castState) {
        if (!mFragment.isAdded()) return;
        if (mFragment.getContext() == null) return;
        final DetectCastDevicesFragment castDetectFragment = (DetectCastDevicesFragment)
                mFragment.getChildFragmentManager().findFragmentByTag(DIALOG_TAG_CAST_DETECT);
        if (castDetectFragment != null) {
            castDetectFragment.setCastState(castState);
        }
    }

    /**
     * Passes the failure code to the open dialog unchanged; without an open dialog nothing is
     * shown.
     */
    @Override
    public void showDetectErrorDialog(int failureCode) {
        if (!mFragment.isAdded()) return;
        if (mFragment.getContext() == null) return;
        final DetectCastDevicesFragment castDetectFragment = (DetectCastDevicesFragment)
                mFragment.getChildFragmentManager().findFragmentByTag(DIALOG_TAG_CAST_DETECT);
        if (castDetectFragment != null) {
            castDetectFragment.showErrorView(failureCode);
        }
    }

    @Override
    public void updateCastDetectData(List<TvData> devices) {
        if (!mFragment.isAdded()) return;
        if (mFragment.getContext() == null) return;
        final DetectCastDevicesFragment castDetectFragment = (DetectCastDevicesFragment)
                mFragment.getChildFragmentManager().findFragmentByTag(DIALOG_TAG_CAST_DETECT);
        if (castDetectFragment != null) {
            castDetectFragment.setCastDetectData(devices);
        }
    }

    /**
     * Hides the dialog's error view and empties its device list, leaving it ready for a new scan.
     */
    @Override
    public void hideErrorViewAndClearDevices() {
        if (!mFragment.isAdded()) return;
        if (mFragment.getContext() == null) return;
        final DetectCastDevicesFragment castDetectFragment = (DetectCastDevicesFragment)
                mFragment.getChildFragmentManager().findFragmentByTag(DIALOG_TAG_CAST_DETECT);
        if (castDetectFragment != null) {
            castDetectFragment.hideErrorView();
            castDetectFragment.setCastDetectData(new ArrayList<>());
        }
    }

    /**
     * The cover gets the same fetcher, so both sides resolve the same video view.
     */
    @Override
    public void setVideoViewFetcher(final VideoViewFetcher fetcher) {
        mVideoViewFetcher = fetcher;
        mCoverView.setVideoViewFetcher(fetcher);
    }

    /**
     * Ignored when there is no context or a sheet is already open. Controls are hidden without
     * animation and isBookmarkViewShow is then set, which keeps show() blocked until the sheet is
     * dismissed.
     */
    final void showBookmarkBottomSheet() {
        if (mFragment.getContext() == null) return;
        if (mBookmarkSheetView != null) return;

        EasyTracker.getInstance().sendEvent("click_bookmark", null);
        mBookmarkSheetView = new BookmarkSheetView(mFragment.getContext());
        mBookmarkSheetView.setBookmarkSheetCallback(new BookmarkSheetView.BookmarkSheetCallback() {
            // The flag is cleared before show(true), since show() returns at once while it is
            // still set.
            @Override
            public void onBookmarkSheetDismissed() {
                isBookmarkViewShow = false;
                if (mBookmarkSheetView != null) {
                    mBookmarkSheetView = null;
                }
                if (!mIsShowing) {
                    show(true);
                }
            }

            // Only Playing and Pause toggle; during Loading or Buffering a tap does nothing.
            @Override
            public void onPlayPauseClicked() {
                if (mState == VideoPlayState.Playing) {
                    if (mCallback != null) {
                        mCallback.onPauseButtonClicked();
                    }
                } else if (mState == VideoPlayState.Pause) {
                    if (mCallback != null) {
                        mCallback.onPlayButtonClicked();
                    }
                }
            }

            @Override
            public void onAddBookmarkClicked() {
                if (mCallback == null || mBookmarkDao == null) return;
                
                String videoPath = getCurrentVideoPath();
                if (videoPath == null) return;
                
                // Uses the cached position from the last setCurrentPosition, not a fresh query of
                // the player.
                long currentPosition = mCurrentPlayingPosition;
                
                // Reloads first so the check covers stored bookmarks. A new mark within 5000 ms of
                // an existing one is refused: existing at 60000 and current 63000 differ by 3000,
                // so a toast is shown and nothing is saved.
                loadBookmarks();
                for (Bookmark existingBookmark : mBookmarks) {
                    if (existingBookmark.getVideoPath().equals(videoPath)) {
                        long timeDiff = Math.abs(currentPosition - existingBookmark.getMarkPosition());
                        if (timeDiff < 5000) {
                            Toast.makeText(mContext, mContext.getString(R.string.bookmark_too_close), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                
                // The name embeds formatTime of the position; 75000 ms becomes "01:15".
                String bookmarkName = mContext.getString(R.string.bookmark_at, formatTime(currentPosition));
                Bookmark bookmark = new Bookmark(videoPath, currentPosition, bookmarkName);
                
                // An id > 0 counts as success. The list is then reloaded in position order and the
                // sheet scrolls to the row with the new id, falling back to a plain refresh when
                // that id is not found.
                long newId = mBookmarkDao.insertBookmark(bookmark);
                if (newId > 0) {
                    EasyTracker.getInstance().sendEvent("add_bookmark_success", null);
                    
                    bookmark.setId(newId);
                    loadBookmarks();
                    
                    if (mBookmarkSheetView != null) {
                        int targetPosition = -1;
                        for (int i = 0; i < mBookmarks.size(); i++) {
                            if (mBookmarks.get(i).getId() == newId) {
                                targetPosition = i;
                                break;
                            }
                        }
                        
                        if (targetPosition >= 0) {
                            mBookmarkSheetView.setBookmarksAndScroll(mBookmarks, targetPosition);
                        } else {
                            mBookmarkSheetView.setBookmarks(mBookmarks);
                        }
                    }
                    
                    updateBookmarkButtonState();
                }
            }

            // Replays the start, tuning and stop sequence a drag on the cover produces, hides the
            // cover's progress overlay, and recomputes an end-of-video sleep timer for the new
            // position.
            @Override
            public void onSeekToPosition(long position) {
                if (mCallback != null) {
                    mCallback.onProgressTunedStart(position);
                    mCallback.onProgressTuning(position);
                    mCallback.onProgressTunedStop(position);
                    mCoverView.hideProgressView();
                }
                refreshTimerAfterSeek(position);
            }

            // Reloads and refreshes only when at least one row was deleted; otherwise nothing
            // changes.
            @Override
            public void onDeleteBookmark(Bookmark bookmark) {
                if (mBookmarkDao == null || bookmark == null) return;
                int deleted = mBookmarkDao.deleteBookmark(bookmark.getId());
                if (deleted > 0) {
                    loadBookmarks();
                    if (mBookmarkSheetView != null) {
                        mBookmarkSheetView.setBookmarks(mBookmarks);
                    }
                    updateBookmarkButtonState();
                }
            }

            // Removes every bookmark stored under the current video's path key.
            @Override
            public void onClearAllBookmarks() {
                if (mCallback == null || mBookmarkDao == null) return;
                
                String videoPath = getCurrentVideoPath();
                if (videoPath == null) return;
                
                int deleted = mBookmarkDao.clearBookmarks(videoPath);
                if (deleted > 0) {
                    loadBookmarks();
                    if (mBookmarkSheetView != null) {
                        mBookmarkSheetView.setBookmarks(mBookmarks);
                    }
                    updateBookmarkButtonState();
                }
            }
            
            // Blank or null names are rejected; the trimmed name is set on the object before the
            // update, and views refresh only when a row changed.
            @Override
            public void onRenameBookmark(Bookmark bookmark, String newName) {
                if (mBookmarkDao == null || bookmark == null || newName == null || newName.trim().isEmpty()) {
                    return;
                }
                
                bookmark.setName(newName.trim());
                int updated = mBookmarkDao.updateBookmark(bookmark);
                if (updated > 0) {
                    loadBookmarks();
                    if (mBookmarkSheetView != null) {
                        mBookmarkSheetView.setBookmarks(mBookmarks);
                    }
                }
            }
        });
        
        // The sheet is seeded with the current list, play state, position, duration and loop
        // range; setCurrentPosition and updatePlayState keep it updated while it stays open.
        loadBookmarks();
        mBookmarkSheetView.setBookmarks(mBookmarks);
        mBookmarkSheetView.setPlaying(mState == VideoPlayState.Playing);
        mBookmarkSheetView.setCurrentPosition(mCurrentPlayingPosition);
        mBookmarkSheetView.setTotalDuration(mVideoDuration);
        mBookmarkSheetView.setAbLoopRange(mAbLoopPointA, mAbLoopPointB);

        hide(false);
        mBookmarkSheetView.show();
        isBookmarkViewShow = true;
    }
    
    private String getCurrentVideoPath() {
        if (mCallback == null) return null;
        int currentIndex = mCallback.getCurrentIndex();
        if (currentIndex < 0 || mCallback.getVideoAdapter() == null || 
            mCallback.getVideoAdapter().getCount() <= currentIndex) {
            return null;
        }
        MediaItemData item = ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), currentIndex);
        if (item.getUri() == null) {
            return null;
        }
        Uri uri = item.getUri();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }

    
    /**
     * Example: 3723000 ms → 3723 s, 62 min, 1 h; remainders give "01:02:03". 65000 ms has no hours
     * and gives "01:05".
     */
    private String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }
    
    /**
     * Empties the list when there is no DAO or no current path. Otherwise the DAO result becomes
     * the list; if it is null, mHasBookmarks is false. Each reload pushes the list to the cover
     * and both bars.
     */
    private void loadBookmarks() {
        if (mBookmarkDao == null) {
            mBookmarks.clear();
            mHasBookmarks = false;
            return;
        }
        String videoPath = getCurrentVideoPath();
        if (videoPath == null) {
            mBookmarks.clear();
            mHasBookmarks = false;
            return;
        }
        mBookmarks = mBookmarkDao.getBookmarksByVideoPath(videoPath);
        
        if (mBookmarks != null) {
            // Compares by the sign of the long difference rather than casting it to int, which
            // would truncate large differences and could flip the order.
            Collections.sort(mBookmarks, (b1, b2) -> {
                long diff = b1.getMarkPosition() - b2.getMarkPosition();
                return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
            });
        }
        
        mHasBookmarks = mBookmarks != null && !mBookmarks.isEmpty();
        
        if (mCoverView != null) {
            mCoverView.setBookmarks(mBookmarks);
        }
        
        if (mBottomBarView != null) {
            applyToPlaybackBottomBars(bb -> bb.setBookmarks(mBookmarks));
        }
    }


    /**
     * The button lights when the current video has at least one bookmark.
     */
    private void updateBookmarkButtonState() {
        if (mActionButtonView != null) {
            mActionButtonView.setBookmarkButtonHighlighted(mHasBookmarks);
        }
    }

    /**
     * Needs the fragment's activity. If the sheet manager already holds a setting sheet nothing
     * happens. Controls are hidden without animation, later sheets stack through the same manager,
     * and loadSubtitleForSheet fills in the current selection after the sheet is shown.
     */
    final void showSubtitleBottomSheet() {
        FragmentActivity activity = mFragment.getActivity();
        if (activity == null) {
            gDebug.e("Cannot show subtitle bottom sheet: fragment activity is null");
            return;
        }

        SubtitleSheetViewManager sheetManager = SubtitleSheetViewManager.getInstance(activity);
        
        if (sheetManager.getSubtitleSettingSheetView() != null) {
            return;
        }

        SubtitleSettingSheetView subtitleSettingSheetView = new SubtitleSettingSheetView(activity);

        FullScreenVideoPlayManager.VideoWidgetControllerCallback controllerCallback = mCallback;
        if (controllerCallback != null) {
            SubtitleController controller = controllerCallback.getSubtitleController();
            if (controller != null) {
                subtitleSettingSheetView.setSubtitleController(controller);
            }
        }

        hide(false);
        subtitleSettingSheetView.setSubtitleSheetCallback(new SubtitleSettingSheetView.SubtitleSettingSheetCallback() {
            // Controls return only when no speed popup is open and they are hidden, so another
            // popup keeps them down.
            @Override
            public void onSubtitleSheetDismissed() {
                if (mPlaySpeedPopupView == null && !mIsShowing) {
                    show(true);
                }
            }

            @Override
            public void onOnlineSubtitlesClicked() {
                // The current item's URI when the index is valid, else null; the search view
                // receives either value.
                Uri videoUri = null;
                if (mCallback != null) {
                    int currentIndex = mCallback.getCurrentIndex();
                    if (currentIndex >= 0 && mCallback.getVideoAdapter() != null && 
                            mCallback.getVideoAdapter().getCount() > currentIndex) {
                        MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), currentIndex);
                        videoUri = mediaItemData.getUri();
                    }
                }

                SubtitleOnlineSearchSheetView onlineSearchView = new SubtitleOnlineSearchSheetView(mContext);
                onlineSearchView.setVideoPath(videoUri);

                OpenSubtitleUserAgentProvider userAgentProvider = ThVideoPlayer.getInitParam().openSubtitleUserAgentProvider;

                // One controller per opening of the online search sheet, shared by every search
                // and result sheet started from it.
                OpenSubtitleController openSubtitleController = new OpenSubtitleController(userAgentProvider);

                onlineSearchView.setOnlineSearchSheetCallback(new SubtitleOnlineSearchSheetView.OnlineSearchSheetCallback() {
                    @Override
                    public void onLanguageSelectClicked() {
                        SubtitleLanguageSelectSheetView languageSelectView = new SubtitleLanguageSelectSheetView(mContext);
                        String savedLanguageCode = ThVideoPlayerConfigHost.getSubtitleSearchLanguage(mContext);
                        // A saved search language wins; a null or empty one falls back to the
                        // search view's current language.
                        String currentLangCode = TextUtils.isEmpty(savedLanguageCode) ? onlineSearchView.getCurrentLanguage() : savedLanguageCode;
                        languageSelectView.setSelectedLanguage(currentLangCode);
                        languageSelectView.setLanguageSelectSheetCallback(new SubtitleLanguageSelectSheetView.LanguageSelectSheetCallback() {
                            @Override
                            public void onLanguageSelected(String languageCode, String languageName) {
                                onlineSearchView.setSearchLanguage(languageCode, languageName);
                            }

                            @Override
                            public void onLanguageSelectSheetDismissed() {
                            }
                        });

                        SubtitleSheetViewManager.getInstance(mContext).showSheetView(languageSelectView);
                    }

                    @Override
                    public void onSearchClicked(String searchTerm, String language, Uri videoPath, String season) {
                        // The result sheet appears at once in its loading state. The search runs
                        // on a new thread, and results return to the main thread through
                        // AppContext.runOnMainUiThread before any view is touched.
                        SubtitleSearchResultSheetView searchResultView = new SubtitleSearchResultSheetView(mContext);
                        searchResultView.setVideoPath(videoPath);
                        searchResultView.setSubtitleController(mCallback != null ? mCallback.getSubtitleController() : null);
                        searchResultView.setOpenSubtitleController(openSubtitleController);
                        searchResultView.setLoading(true);
                        searchResultView.setSearchResultSheetCallback(new SubtitleSearchResultSheetView.SearchResultSheetCallback() {
                            @Override
                            public void onSearchResultSheetDismissed() {
                            }

                            @Override
                            public void onRetryClicked() {
                            }
                        });

                        SubtitleSheetViewManager.getInstance(mContext).showSheetView(searchResultView);

                        new Thread(() -> {
                            try {
                                List<OpenSubtitleSearchItem> results =
                                    openSubtitleController.searchSubtitles(searchTerm, language, season);
                                AppContext.runOnMainUiThread(() -> {
                                    // Each result becomes a SubtitleInfo row; a null or empty
                                    // result gives an empty list tracked as "no", and an exception
                                    // also yields an empty list so the loading state ends.
                                    if (results != null && !results.isEmpty()) {
                                        // The result sheet lists SubtitleInfo rows: id, file name and language.
                                        List<SubtitleInfo> infos = new ArrayList<>();
                                        for (OpenSubtitleSearchItem item : results) {
                                            SubtitleInfo info = new SubtitleInfo();
                                            info.fileId = item.getFileId();
                                            info.fileName = item.getFileName();
                                            info.language = item.getLanguage();
                                            infos.add(info);
                                        }
                                        searchResultView.setSearchResults(infos);
                                        EasyTracker.getInstance().sendEvent("show_search_online_subtitle_result",
                                            new EasyTracker.EventParamBuilder().add("result", "yes").build());
                                    } else {
                                        searchResultView.setSearchResults(new ArrayList<>());
                                        EasyTracker.getInstance().sendEvent("show_search_online_subtitle_result",
                                            new EasyTracker.EventParamBuilder().add("result", "no").build());
                                    }
                                });
                            } catch (Exception e) {
                                gDebug.e("Error searching subtitles: ", e);
                                AppContext.runOnMainUiThread(() -> {
                                    searchResultView.setSearchResults(new ArrayList<>());
                                });
                            }
                        }).start();

                        // The start event is sent right after the thread starts, regardless of the
                        // search outcome.
                        EasyTracker.getInstance().sendEvent("start_search_online_subtitle",
                            new EasyTracker.EventParamBuilder().add("language", language).build());
                    }

                    @Override
                    public void onOnlineSearchSheetDismissed() {
                    }
                });

                SubtitleSheetViewManager.getInstance(mContext).showSheetView(onlineSearchView);
            }

            // Needs the activity. With a callback that has no subtitle controller the browser is
            // not shown at all; with no callback it is shown without a controller.
            @Override
            public void onShowFileBrowserSheet() {
                FragmentActivity activity = mFragment.getActivity();
                if (activity == null) {
                    gDebug.e("Cannot show file browser sheet: fragment activity is null");
                    return;
                }

                SubtitleFileBrowserSheetView fileBrowserView = new SubtitleFileBrowserSheetView(activity);
                if (mCallback != null) {
                    SubtitleController controller = mCallback.getSubtitleController();
                    if (controller != null) {
                        fileBrowserView.setSubtitleController(controller);
                    } else {
                        gDebug.e("SubtitleController is null");
                        return;
                    }
                }
                fileBrowserView.setFileBrowserSheetCallback(new SubtitleFileBrowserSheetView.FileBrowserSheetCallback() {
                    @Override
                    public void onFileSelected(String filePath) {
                        FragmentActivity activity = mFragment.getActivity();
                        if (activity == null) return;

                        // A chosen file is applied only while the setting sheet is still open: it
                        // is marked selected and enabled there, then applied through the
                        // controller.
                        SubtitleSettingSheetView subtitleSettingView = SubtitleSheetViewManager.getInstance(activity).getSubtitleSettingSheetView();
                        if (subtitleSettingView != null) {
                                subtitleSettingView.setSelectedSubtitle(filePath, true);
                                if (mCallback != null) {
                                    SubtitleController controller = mCallback.getSubtitleController();
                                    if (controller != null) {
                                        controller.applySubtitle(filePath);
                                        EasyTracker.getInstance().sendEvent("select_local_subtitle_success", null);
                                    }
                                }
                        }
                    }

                    @Override
                    public void onFileBrowserSheetDismissed() {

                    }
                });

                fileBrowserView.initialize();

                SubtitleSheetViewManager.getInstance(activity).showSheetView(fileBrowserView);
            }

            // Needs an attached fragment and skips when a sync dialog is already added. It hides
            // the controls and cancels the pending hide before checking the controller, so with no
            // controller the controls stay hidden and no dialog opens.
            @Override
            public void onShowSyncDialog(float timeShiftMs) {
                if (mFragment.getContext() != null && mFragment.isAdded()) {
                    if (mSubtitleSyncDialog != null && mSubtitleSyncDialog.isAdded()) {
                        gDebug.d("Sync dialog already showing, skip");
                        return;
                    }
                    if (mIsShowing) {
                        hide(true);
                    }
                    stopPendingToHideControls();

                    SubtitleController controller = null;
                    if (mCallback != null) {
                        controller = mCallback.getSubtitleController();
                    }

                    if (controller == null) {
                        gDebug.e("Cannot show sync dialog: subtitle controller is null");
                        return;
                    }

                    // The time shift reported by the setting sheet is handed to the dialog, which
                    // then works directly on the subtitle controller.
                    mSubtitleSyncDialog = SubtitleSyncDialog.newInstance(timeShiftMs);
                    mSubtitleSyncDialog.setSubtitleController(controller);
                    mSubtitleSyncDialog.setCallback(new SubtitleSyncDialog.SyncChangeCallback() {
                        @Override
                        public void onSyncDialogDismissed() {
                            mSubtitleSyncDialog = null;
                        }
                    });
                    mSubtitleSyncDialog.show(mFragment.getChildFragmentManager(), "SubtitleSyncDialog");
                } else {
                    gDebug.e("Cannot show sync dialog: fragment context is null or not added");
                }
            }


        });

        sheetManager.showSheetView(subtitleSettingSheetView);

        loadSubtitleForSheet();
    }

    /**
     * On first use the panel is looked up in the fragment's view, so that view must exist then,
     * and its callback is wired once. Every call then restores the points, repositions it, shows
     * it and reserves space under the subtitles.
     */
    final void showAbLoopView() {
        if (mAbLoopView == null) {
            if (mFragment.getView() == null) {
                gDebug.e("Cannot show ab loop view: fragment view is null");
                return;
            }
            mAbLoopView = mFragment.getView().findViewById(R.id.ab_loop_view);
            mAbLoopView.setCallback(new AbLoopView.AbLoopCallback() {
                @Override
                public void getCurrentPosition(AbLoopView.OnPositionCallback callback) {
                    // A positive seeked position takes precedence over the last reported playing
                    // position.
                    long currentPosition = mSeekedPosition > 0 ? mSeekedPosition : mCurrentPlayingPosition;
                    if (callback != null) {
                        callback.onPosition(currentPosition);
                    }
                }

                @Override
                public void getVideoDuration(AbLoopView.OnDurationCallback callback) {
                    if (callback != null) {
                        callback.onDuration(mVideoDuration);
                    }
                }

                // hadAbLoop is computed before the fields change, so the success event fires only
                // when a usable range first appears: from -1/-1 to 10000/20000 sends it, moving A
                // to 12000 afterwards does not.
                @Override
                public void onAbLoopChanged(long pointA, long pointB) {
                    boolean hadAbLoop = mAbLoopPointA >= 0 && mAbLoopPointB >= 0 && mAbLoopPointA < mAbLoopPointB;

                    mAbLoopPointA = pointA;
                    mAbLoopPointB = pointB;

                    VideoPlayerController controller = getController();
                    if (controller != null) {
                        controller.setAbLoopPoints(pointA, pointB);
                    }

                    gDebug.d("AB loop changed: A=" + pointA + "ms, B=" + pointB + "ms");

                    // A new bar callback is built on each change and installed on both bars; when
                    // a bar edits one point it updates the field, controller, panel and cover and
                    // keeps the other point from the field.
                    VideoBottomBarView.AbLoopUpdateCallback abLoopCallback = new VideoBottomBarView.AbLoopUpdateCallback() {
                        @Override
                        public void onAbLoopPointAChanged(long pointAMs) {
                            FullScreenVideoWidgets.this.mAbLoopPointA = pointAMs;
                            VideoPlayerController ctrl = getController();
                            if (ctrl != null) {
                                ctrl.setAbLoopPoints(mAbLoopPointA, mAbLoopPointB);
                            }

                            if (mAbLoopView != null) {
                                mAbLoopView.setPointA(pointAMs);
                            }

                            if (mCoverView != null) {
                                mCoverView.setAbLoopRange(mAbLoopPointA, mAbLoopPointB);
                            }

                            resetPendingToHideControls();

                            // Unlike onAbLoopChanged, a bar edit sends the success event every
                            // time it leaves a usable range, even if one existed before.
                            if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0 &&
                                mAbLoopPointA < mAbLoopPointB) {
                                com.welvelix.common.track.EasyTracker.getInstance().sendEvent("set_ab_repeat_success", null);
                            }
                        }

                        @Override
                        public void onAbLoopPointBChanged(long pointBMs) {
                            FullScreenVideoWidgets.this.mAbLoopPointB = pointBMs;
                            VideoPlayerController ctrl = getController();
                            if (ctrl != null) {
                                ctrl.setAbLoopPoints(mAbLoopPointA, mAbLoopPointB);
                            }

                            if (mAbLoopView != null) {
                                mAbLoopView.setPointB(pointBMs);
                            }

                            if (mCoverView != null) {
                                mCoverView.setAbLoopRange(mAbLoopPointA, mAbLoopPointB);
                            }

                            resetPendingToHideControls();

                            if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0 &&
                                mAbLoopPointB > mAbLoopPointA) {
                                com.welvelix.common.track.EasyTracker.getInstance().sendEvent("set_ab_repeat_success", null);
                            }
                        }
                    };

                    applyToPlaybackBottomBars(bb -> {
                        bb.setAbLoopRange(pointA, pointB);
                        bb.setAbLoopUpdateCallback(abLoopCallback);
                    });

                    if (mCoverView != null) {
                        mCoverView.setAbLoopRange(pointA, pointB);
                    }

                    // The button lights only for a usable range; A = 30000 with B = 20000, or
                    // either point missing, leaves it off.
                    if (pointA >= 0 && pointB >= 0 && pointA < pointB) {
                        updateAbLoopButtonState(true);

                        if (!hadAbLoop) {
                            com.welvelix.common.track.EasyTracker.getInstance().sendEvent("set_ab_repeat_success", null);
                        }
                    } else {
                        updateAbLoopButtonState(false);
                    }
                }
                
                @Override
                public void onAbLoopAction() {
                    resetPendingToHideControls();
                }
                
                // Auto-hide is re-armed on dismissal only when the controls are visible and
                // auto-hide applies.
                @Override
                public void onAbLoopViewDismissed() {
                    if (mIsShowing && needAutoHide()) {
                        resetPendingToHideControls();
                    }
                }
            });
        }

        // Points are pushed only when at least one is set; otherwise the panel keeps whatever
        // points it holds.
        if (mAbLoopPointA >= 0 || mAbLoopPointB >= 0) {
            mAbLoopView.setPoints(mAbLoopPointA, mAbLoopPointB);
        }
        updateAbLoopViewPosition();
        mAbLoopView.show();
        
        // Posted so the height is read after show() lays the panel out; same 10 dp rule as
        // onOrientationChanged. In landscape this leaves the subtitle offset unchanged.
        mAbLoopView.post(() -> {
            boolean isPortrait = AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT;
            if (isPortrait && mSubtitleTextView != null) {
                int abLoopViewHeight = mAbLoopView.getHeight();
                if (abLoopViewHeight > 0) {
                    int extraOffset = DensityUtils.dpToPx(10);
                    int totalHeight = abLoopViewHeight + extraOffset;
                    mSubtitleTextView.setABLoopViewHeight(totalHeight);
                    gDebug.d("ABLoopView shown, set height to SubtitleTextView: " + totalHeight + " (original: " + abLoopViewHeight + " + 10dp)");
                } else {
                    mAbLoopView.measure(0, 0);
                    int measuredHeight = mAbLoopView.getMeasuredHeight();
                    if (measuredHeight > 0) {
                        int extraOffset = DensityUtils.dpToPx(10);
                        int totalHeight = measuredHeight + extraOffset;
                        mSubtitleTextView.setABLoopViewHeight(totalHeight);
                        gDebug.d("ABLoopView shown, set measured height to SubtitleTextView: " + totalHeight + " (original: " + measuredHeight + " + 10dp)");
                    }
                }
            }
        });
    }

    /**
     * Resets the subtitle offset to 0 in either orientation; does nothing if the panel was never
     * created.
     */
    final void hideAbLoopView() {
        if (mAbLoopView != null) {
            mAbLoopView.hide();
            
            if (mSubtitleTextView != null) {
                mSubtitleTextView.setABLoopViewHeight(0);
                gDebug.d("ABLoopView hidden, set height to 0");
            }
        }
    }
    
    /**
     * applyToPlaybackBottomBars updates the remote bar too, and both run only when a local bottom
     * bar exists.
     */
    private void updateAbLoopButtonState(boolean active) {
        if (mActionButtonView != null) {
            mActionButtonView.setAbLoopButtonHighlighted(active);
        }

        if (mBottomBarView != null) {
            applyToPlaybackBottomBars(bb -> bb.setAbLoopButtonHighlighted(active));
        }
    }

    public void updateSubtitleButtonState(boolean active) {
        if (mActionButtonView != null) {
            mActionButtonView.setSubtitleButtonHighlighted(active);
        }

        if (mBottomBarView != null) {
            applyToPlaybackBottomBars(bb -> bb.setSubtitleButtonHighlighted(active));
        }
    }

    /**
     * Layout params of another type are replaced by wrap-content RelativeLayout ones. Old
     * placement rules are removed first because RelativeLayout rules persist across calls, and a
     * switch would otherwise mix centred and end alignment. Landscape: end-aligned above the
     * bottom bar, 20 dp bottom and 16 dp right margins. Portrait: centred above the action row,
     * 12.5 dp bottom margin, no right margin.
     */
    private void updateAbLoopViewPosition() {
        if (mAbLoopView == null) {
            return;
        }
        
        ViewGroup.LayoutParams genericParams = mAbLoopView.getLayoutParams();
        if (!(genericParams instanceof RelativeLayout.LayoutParams)) {
            genericParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mAbLoopView.setLayoutParams(genericParams);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) genericParams;
        
        params.removeRule(RelativeLayout.CENTER_IN_PARENT);
        params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        params.removeRule(RelativeLayout.ALIGN_PARENT_END);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ABOVE);
        
        boolean isLandscape = AndroidUtils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE;
        
        if (isLandscape) {
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.ABOVE, R.id.view_video_bottom_bar);
            params.bottomMargin = DensityUtils.dpToPx(20);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.rightMargin = DensityUtils.dpToPx(16);
        } else {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ABOVE, R.id.view_video_action_button);
            params.bottomMargin = DensityUtils.dpToPx(12.5f);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.rightMargin = 0;
        }

        mAbLoopView.setLayoutParams(params);
    }
    
    /**
     * Reads settings asynchronously. A subtitle counts as present when its path is non-empty. The
     * sheet is looked up again in the callback and skipped if already closed, while the button is
     * updated in any case: lit only when a subtitle is present and enabled.
     */
    private void loadSubtitleForSheet() {
        if (mCallback == null) return;
        SubtitleController controller = mCallback.getSubtitleController();
        if (controller == null) return;

        controller.getCurrentSubtitleSettings(settings -> {
            boolean hasSubtitle = settings != null && settings.getSubtitlePath() != null && !settings.getSubtitlePath().isEmpty();
            SubtitleSettingSheetView subtitleSheet = SubtitleSheetViewManager.getInstance(mContext).getSubtitleSettingSheetView();
            if (subtitleSheet != null) {
                if (hasSubtitle) {
                    subtitleSheet.setSelectedSubtitle(settings.getSubtitlePath(), settings.isEnabled());
                    gDebug.d("Loaded subtitle for sheet: " + settings.getSubtitlePath() + ", enabled: " + settings.isEnabled());
                } else {
                    subtitleSheet.setSelectedSubtitle(null, false);
                    gDebug.d("No subtitle found for current video");
                }
            }
            boolean isHighlighted = hasSubtitle && settings.isEnabled();
            updateSubtitleButtonState(isHighlighted);
        });
    }

    public void showMoreMenuSheet() {
        showMoreMenuSheetWithMode(VideoPlayerMoreMenuSheetView.MoreMenuContentMode.FULL);
    }

    public void showRemoteLimitedMoreMenu() {
        showMoreMenuSheetWithMode(VideoPlayerMoreMenuSheetView.MoreMenuContentMode.REMOTE_FILE_ONLY);
    }

    /**
     * Needs the activity and opens one sheet at a time. In remote play the local controls are left
     * as they are; the full menu pauses local playback through the manager, while the remote-file
     * mode uses the two-argument constructor.
     */
    private void showMoreMenuSheetWithMode(VideoPlayerMoreMenuSheetView.MoreMenuContentMode contentMode) {
        FragmentActivity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }

        if (mMoreMenuSheetView != null) {
            return;
        }

        EasyTracker.getInstance().sendEvent("click_more_menus", null);

        if (mPlayLocation != VideoPlayLocation.Remote) {
            hide(false);
        }

        if (mVideoPlayManager != null
                && contentMode == VideoPlayerMoreMenuSheetView.MoreMenuContentMode.FULL) {
            mVideoPlayManager.pause(false, true);
        }

        VideoPlayerMoreMenuSheetView moreMenuSheetView;
        if (contentMode == VideoPlayerMoreMenuSheetView.MoreMenuContentMode.REMOTE_FILE_ONLY) {
            moreMenuSheetView = new VideoPlayerMoreMenuSheetView(activity, contentMode);
        } else {
            moreMenuSheetView = new VideoPlayerMoreMenuSheetView(activity);
        }
        // A one-element array gives MoreMenuSheetCallback a mutable flag bound to this sheet
        // instance.
        final boolean[] isNavigatingToFull = {false};

        moreMenuSheetView.setMoreMenuCallback(new MoreMenuSheetCallback(this, moreMenuSheetView, isNavigatingToFull, activity));

        mMoreMenuSheetView = moreMenuSheetView;
        // The dismiss listener clears the field, which is what allows the menu to open again.
        moreMenuSheetView.setOnDismissListener(() -> mMoreMenuSheetView = null);

        moreMenuSheetView.show();
    }

    /**
     * Dismisses only a visible sheet and reports whether it did.
     */
    @Override
    public boolean dismissMoreMenuIfShowing() {
        if (mMoreMenuSheetView != null && mMoreMenuSheetView.getVisibility() == View.VISIBLE) {
            mMoreMenuSheetView.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The flag is set before the dialog is shown, so cast loading updates that arrive meanwhile
     * are ignored.
     */
    public void showCastErrorFragment() {
        mErrorOccurred = true;
        new CastErrorDialog().show(mFragment.getChildFragmentManager(), "CastErrorDialogFragment");
    }

    /**
     * Loading is shown and the flag cleared first; the retry is requested only when a device was
     * picked earlier, since mTvData is set by the "cast_data_selected" result.
     */
    public void onCastErrorRetryClicked() {
        if (mRemotePlaybackPanel != null) {
            mRemotePlaybackPanel.showCastLoading();
        }
        mErrorOccurred = false;
        if (mCallback != null&&mTvData!=null) {
            mCallback.onRetryClicked();
            gDebug.d("==============> FullScreenVideoWidgetController > FullScreenVideoWidgetController > tvData is not null");

        } else {
            gDebug.e("==============> FullScreenVideoWidgetController > FullScreenVideoWidgetController > callback or mTvData is null");
        }
    }

    /**
     * Clears the flag, hides loading and the remote play view, then tells the callback to leave
     * casting.
     */
    public void onCastErrorExitClicked() {
        mErrorOccurred = false;
        if (mRemotePlaybackPanel != null) {
            mRemotePlaybackPanel.hideCastLoading();
            if (mRemotePlaybackPanel.getWidgets() != null) {
                mRemotePlaybackPanel.getWidgets().getRemotePlayView().setVisibility(View.GONE);
            }
        }
        if (mCallback != null) {
            mCallback.onExitCast();
        }
    }

    /**
     * Shared by the local lock button and the remote panel. It flips the state, updates both lock
     * icons, notifies the listener and toggles the cover; the listener must be set through
     * setViewLockedUnlockedListener beforehand, as it is called without a null check.
     */
    private void toggleLockStateAndNotify() {
        mIsLocked = !mIsLocked;

        applyLockIconToAllLockViews(mIsLocked);
        if (mIsLocked) {
            mLockListener.onViewLocked();
        } else {
            mLockListener.onViewUnlocked();
        }

        mCoverView.toggleVideoCoverLockUnlock();
    }

    /**
     * The local icon changes only if the lock view is a LockView; the remote icon only when the
     * panel has widgets.
     */
    private void applyLockIconToAllLockViews(boolean locked) {
        if (mLockView instanceof LockView) {
            ((LockView) mLockView).lockButton.setImageResource(locked ? R.drawable.ic_movie_locked : R.drawable.ic_movie_unlocked);
        }
        if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
            mRemotePlaybackPanel.getWidgets().setRemoteLockIconLocked(locked);
        }
    }

    private boolean isLocked() {
        return mIsLocked;
    }

    /**
     * Hides the playlist entry on both the local title bar and the remote panel.
     */
    public void hidePlaylist() {
        if (mPlaylistTitleButtonView != null) {
            mPlaylistTitleButtonView.setVisibility(View.GONE);
        }
        if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
            mRemotePlaybackPanel.getWidgets().hidePlaylistTitleButton();
        }
    }

    /**
     * Set by showAsNoDataState; showAsWithDataState restores views only while it is set, so
     * repeated calls do nothing.
     */
    private boolean mIsInNoDataState = false;

    /**
     * Hides the bottom bar, cover and lock, removes every title-bar right button and empties the
     * title.
     */
    public void showAsNoDataState() {
        if (mBottomBarView != null) {
            mBottomBarView.setVisibility(View.GONE);
        }

        if (mTitleBar != null) {
            mTitleBar.setRightButtonCount(0);
            mTitleBar.updateTitleText(TitleBar.TitleMode.View, "");
            mTitleBar.refresh();
        }

        if (mCoverView != null) {
            mCoverView.setVisibility(View.GONE);
        }

        if (mLockView != null) {
            mLockView.setVisibility(View.GONE);
        }

        mIsInNoDataState = true;
    }

    public void showAsWithDataState() {
        if (mIsInNoDataState) {
            mIsInNoDataState = false;

            if (mBottomBarView != null) {
                if (mBottomBarView.getVisibility() != View.VISIBLE) {
                    mBottomBarView.setVisibility(View.VISIBLE);
                }
            }

            if (mTitleBar != null) {
                // Three right buttons when the TV button is visible, otherwise two.
                int buttonCount = (mTvTitleButtonInfo != null && mTvTitleButtonInfo.visible) ? 3 : 2;
                mTitleBar.setRightButtonCount(buttonCount);
                mTitleBar.refresh();
            }

            if (mCoverView != null) {
                if (mCoverView.getVisibility() != View.VISIBLE) {
                    mCoverView.setVisibility(View.VISIBLE);
                }
            }

            if (mLockView != null) {
                if (mLockView.getVisibility() != View.VISIBLE) {
                    mLockView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public interface OnViewLockedUnlockedListener {
        void onViewLocked();

        void onViewUnlocked();
    }

    public void setViewLockedUnlockedListener(OnViewLockedUnlockedListener lockListener) {
        mLockListener = lockListener;
    }

    /**
     * The timer highlight is refreshed right away in case a controller already exists, and the
     * remote widgets apply their playlist and more buttons now that the callback is set.
     */
    @Override
    public void setCallback(FullScreenVideoPlayManager.VideoWidgetControllerCallback callback) {
        this.mCallback = callback;
        refreshTimerButtonState();
        if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
            mRemotePlaybackPanel.getWidgets().applyPlaylistAndMoreButtonsWhenReady();
        }
    }

    public void setVideoPlayManager(FullScreenVideoPlayManager videoPlayManager) {
        this.mVideoPlayManager = videoPlayManager;
    }

    /**
     * Leaving pause hides the pause ad and, if the controls are showing, restarts the hide timer
     * under the new state.
     */
    private void onExitPauseState() {
        hideVideoPauseAdView();
        if (isShowing()) {
            resetPendingToHideControls();
        }
    }

    /**
     * The state is stored first so needAutoHide() inside onExitPauseState sees it. Loading,
     * Playing and Buffering leave pause; Pause does not re-arm the timer. force shows the controls
     * on Playing or Pause, and background play refreshes the player bar and notification. Other
     * states change nothing.
     */
    @Override
    public void updatePlayState(final VideoPlayState state, final boolean force) {
        mState = state;

        switch (mState) {
            case Loading:
                applyToPlaybackBottomBars(VideoBottomBarView::enterLoadingState);
                onExitPauseState();
                break;
            case Playing:
                hideLoadingProgress();
                applyToPlaybackBottomBars(VideoBottomBarView::enterPlayState);
                if (force) {
                    show(true);
                }
                onExitPauseState();
                if (mBookmarkSheetView != null) {
                    mBookmarkSheetView.setPlaying(true);
                }
                {
                    VideoPlayerController ctrl = getController();
                    if (ctrl != null && ctrl.isBackgroundPlayEnabled()) {
                        ctrl.notifyPlayerBarUpdate();
                    }
                }
                updateBackgroundAudioService();
                break;
            case Pause:
                hideLoadingProgress();
                applyToPlaybackBottomBars(VideoBottomBarView::enterPauseState);
                // While locked, a pause also toggles the cover's lock display.
                if (mIsLocked) {
                    mCoverView.toggleVideoCoverLockUnlock();
                }
                if (force) {
                    show(true);
                }
                if (mBookmarkSheetView != null) {
                    mBookmarkSheetView.setPlaying(false);
                }
                {
                    VideoPlayerController ctrl = getController();
                    if (ctrl != null && ctrl.isBackgroundPlayEnabled()) {
                        ctrl.notifyPlayerBarUpdate();
                    }
                }
                updateBackgroundAudioService();
                break;
            case Buffering:
                // Remote buffering shows the spinner; local buffering hides it and puts the bars
                // in play state, so it looks like playback.
                if (mPlayLocation == VideoPlayLocation.Remote) {
                    showLoadingProgress();
                } else {
                    hideLoadingProgress();
                    applyToPlaybackBottomBars(VideoBottomBarView::enterPlayState);
                }
                onExitPauseState();
                break;
            default:
                break;
        }
    }

    public boolean isRemotePlaying() {
        return mIsRemotePlaying;
    }

    public VideoPlayLocation getPlayLocation() {
        return mPlayLocation;
    }

    /**
     * Throws IllegalStateException when no panel has been injected.
     */
    public VideoRemotePlayView getRemotePlayViewForPlayerInit() {
        return requireRemotePlaybackPanel().getRemotePlayView();
    }

    public boolean isRemotePageVisible() {
        return mRemotePlaybackPanel != null && mRemotePlaybackPanel.isShowing();
    }

    /**
     * The remote panel's title bar while the remote page is visible and has one; otherwise the
     * local bar.
     */
    public @Nullable TitleBar getTitleBarForPlayback() {
        if (isRemotePageVisible()) {
            TitleBar rpt = mRemotePlaybackPanel != null ? mRemotePlaybackPanel.getTitleBar() : null;
            if (rpt != null) {
                return rpt;
            }
        }
        return mTitleBar;
    }

    /**
     * Same choice for the bottom container; the local one is found by id and null when missing or
     * not a FrameLayout.
     */
    public @Nullable FrameLayout getBottomContainerForPlayback() {
        if (isRemotePageVisible()) {
            FrameLayout bc = mRemotePlaybackPanel != null ? mRemotePlaybackPanel.getBottomContainer() : null;
            if (bc != null) {
                return bc;
            }
        }
        View root = mFragment.getView();
        View bc = root != null ? root.findViewById(R.id.bottom_container) : null;
        return bc instanceof FrameLayout ? (FrameLayout) bc : null;
    }

    public void setRemotePlaybackPanel(@Nullable RemotePlaybackPanel remotePlaybackPanel) {
        mRemotePlaybackPanel = remotePlaybackPanel;
    }

    private RemotePlaybackPanel requireRemotePlaybackPanel() {
        if (mRemotePlaybackPanel == null) {
            throw new IllegalStateException(
                    "RemotePlaybackPanel not injected; host must call setRemotePlaybackPanel after creating the panel");
        }
        return mRemotePlaybackPanel;
    }

    /**
     * Lets the remote panel use this object's context, activity, show and hide, callbacks and lock
     * state. Each method reads the fields at call time, so later changes such as a new callback
     * are seen.
     */
    public RemotePlaybackUiBridge createRemotePlaybackUiBridge() {
        return new RemotePlaybackUiBridge() {
            @Override
            public Context getContext() {
                return mContext;
            }

            @Nullable
            @Override
            public Activity getHostActivity() {
                return mFragment.getActivity();
            }

            // Only an attached activity receives the back press; otherwise nothing happens.
            @Override
            public void runOnBackPressed() {
                Activity act = getHostActivity();
                if (act != null) {
                    act.onBackPressed();
                }
            }

            @Override
            public void showController(boolean animated) {
                show(animated);
            }

            @Override
            public void hideController(boolean animated) {
                hide(animated);
            }

            @Override
            public FullScreenVideoPlayManager.VideoWidgetControllerCallback getVideoWidgetCallback() {
                return mCallback;
            }

            @Override
            public VideoBottomBarView.VideoBottomBarActionListener getVideoBottomBarActionListener() {
                return mVideoBottomBarActionListener;
            }

            @Nullable
            @Override
            public MediaItemData getCurrentMediaItemDataForToolbar() {
                return getCurrentMediaItemData();
            }

            @Override
            public void showRemoteLimitedMoreMenu() {
                FullScreenVideoWidgets.this.showRemoteLimitedMoreMenu();
            }

            // The video pauses and later resumes only when the host fragment is a
            // ThVideoViewFragment.
            @Override
            public void onRemoteTitlePopupMenuShow() {
                if (mFragment instanceof ThVideoViewFragment) {
                    ((ThVideoViewFragment) mFragment).pauseVideo(false);
                }
            }

            @Override
            public void onRemoteTitlePopupMenuDismiss() {
                if (mFragment instanceof ThVideoViewFragment) {
                    ((ThVideoViewFragment) mFragment).resumeVideoIfLastPauseNotByUser();
                }
            }

            @Override
            public void toggleLockFromRemotePlaybackPage() {
                FullScreenVideoWidgets.this.toggleLockStateAndNotify();
            }

            @Override
            public void syncRemotePlaybackLockIcon(boolean locked) {
                if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
                    mRemotePlaybackPanel.getWidgets().setRemoteLockIconLocked(locked);
                }
            }

            @Override
            public boolean isPlaybackLocked() {
                return mIsLocked;
            }
        };
    }

    /**
     * The remote bar, when present, is updated first, then the local one; a missing bar is
     * skipped. Routing updates through here keeps both bars in step.
     */
    final void applyToPlaybackBottomBars(@NonNull Consumer<VideoBottomBarView> action) {
        VideoBottomBarView remoteBottom = mRemotePlaybackPanel != null ? mRemotePlaybackPanel.getBottomBarView() : null;
        if (remoteBottom != null) {
            action.accept(remoteBottom);
        }
        if (mBottomBarView != null) {
            action.accept(mBottomBarView);
        }
    }

    /**
     * Used after leaving remote play while the controls count as shown; show() would return early
     * then, so this rebuilds the local chrome directly, without animation. It does nothing when
     * hidden or not local.
     */
    private void ensureLocalPlaybackChromeVisibleAfterExitRemote() {
        if (!mIsShowing || mPlayLocation != VideoPlayLocation.Local) {
            return;
        }
        VideoPlayerController exitCtrl = getController();
        boolean bgExit = exitCtrl != null && exitCtrl.isBackgroundPlayEnabled();
        if (!isLocked()) {
            if (mTitleBar != null) {
                mTitleBar.show(null);
            }
            if (mBottomBarView != null) {
                mBottomBarView.show(null);
            }
            int orientation = AndroidUtils.getScreenOrientation(mContext);
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            float screenWidthInDp = AndroidUtils.getCurrentScreenWidthInDp(mContext);
            boolean shouldHideActionButton = isLandscape || screenWidthInDp >= 800.0f;
            if (mActionButtonView != null) {
                if (shouldHideActionButton) {
                    mActionButtonView.setVisibility(View.GONE);
                    syncBottomBarStates();
                } else {
                    mActionButtonView.setVisibility(View.VISIBLE);
                    mActionButtonView.updateButtonOrder(new ArrayList<>(ThVideoPlayerUtils.getToolbarActionsForDisplay(mContext, getCurrentMediaItemData())));
                    syncActionButtonStates();
                }
            }
            // The capture and custom side buttons are skipped for audio or during background play.
            if (!mIsAudio && !bgExit && mCoverView != null) {
                mCoverView.showCapturePictureButton(null);
                if (mCallback != null) {
                    int idx = mCallback.getCurrentIndex();
                    if (idx > 0 && mCallback.getVideoAdapter() != null
                            && mCallback.getVideoAdapter().getCount() > idx) {
                        MediaItemData mi = ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), idx);
                        mCoverView.showCustomSideImgBtnIfNeeded(mi);
                    }
                }
            }
            if (mBottomBarMask != null) {
                mBottomBarMask.setVisibility(View.VISIBLE);
            }
            if (mTitleBarMask != null) {
                mTitleBarMask.setVisibility(View.VISIBLE);
            }
        }
        // The lock view is shown outside the unlocked branch, so it appears whether or not the
        // screen is locked.
        if (mLockView != null && mLockView instanceof LockView) {
            ((LockView) mLockView).show(null);
        }
        resetPendingToHideControls();
        if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
            showAbLoopView();
        }
    }

    /**
     * Returns early when the location is unchanged. Remote hides the video and album views;
     * returning to local hides the album cover unless background play is on, and
     * syncAudioVideoView then picks the view.
     */
    @Override
    public void updatePlayLocation(final VideoPlayLocation location, String reason) {
        if (mPlayLocation == location) {
            gDebug.d("Mode(" + location.toString() + ") doesn't change. Cancel update");
            return;
        }
        mPlayLocation = location;
        VideoPlayerController bgCtrl = getController();
        boolean bgPlaying = bgCtrl != null && bgCtrl.isBackgroundPlayEnabled();
        if (location == VideoPlayLocation.Remote) {
            mFlAlbumCover.setVisibility(View.GONE);
            mRlVideoView.setVisibility(View.GONE);
        } else if (!bgPlaying) {
            mFlAlbumCover.setVisibility(View.GONE);
        }
        switch (location) {
            case Local:
                mIsRemotePlaying = false;
                if (mRemotePlaybackPanel != null) {
                    mRemotePlaybackPanel.hide();
                }
                if (mRlControllerContainer != null) {
                    mRlControllerContainer.setVisibility(View.VISIBLE);
                }
                mCoverView.enableSoundTune();
                mCoverView.enableBrightnessTune();
                mCoverView.setIsInRemoteMode(false);
                if (mTvTitleButtonInfo != null) {
                    mTvTitleButtonInfo.visible = true;
                }
                if (mMoreTitleButtonInfo != null) {
                    mMoreTitleButtonInfo.visible = true;
                }
                // Keeps at least the three buttons added here: an initial count of 2 becomes 3, 4
                // stays 4.
                int buttonCount = Math.max(mInitTitleButtonRightCount, 3);
                mTitleBar.setRightButtonCount(buttonCount);
                mTitleBar.refreshButtons();
                if (mBottomBarView != null) {
                    mBottomBarView.setIsInRemoteMode(false);
                    mBottomBarView.showBottomBarButtons();
                    if (mActionButtonView != null) {
                        mActionButtonView.setIsInRemoteMode(false);
                        mActionButtonView.refreshViewState();
                    }
                }
                if (mActionButtonView != null) {
                    mActionButtonView.setVisibility(View.VISIBLE);
                }
                if (mLockView != null) {
                    mLockView.setVisibility(View.VISIBLE);
                }
                mCoverView.showCapturePictureButton(null);
                syncAudioVideoView();
                // A second sync runs after layout, and the local video view is shown and relaid
                // out while the controller still reports Local.
                mRlVideoView.post(() -> {
                    syncAudioVideoView();
                    VideoPlayerController ctrl = getController();
                    if (ctrl != null && ctrl.getVideoPlayLocation() == VideoPlayLocation.Local) {
                        VideoView videoView = ctrl.getVideoView();
                        if (videoView != null) {
                            videoView.show();
                            videoView.getView().requestLayout();
                        }
                    }
                });
                ensureLocalPlaybackChromeVisibleAfterExitRemote();
                break;
            case Remote:
                mIsRemotePlaying = true;
                // Remote play cancels auto-hide, hides the local controller container and shows
                // the panel, which must exist.
                stopPendingToHideControls();
                if (mRlControllerContainer != null) {
                    mRlControllerContainer.setVisibility(View.GONE);
                }
                requireRemotePlaybackPanel().show();
                if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
                    mRemotePlaybackPanel.getWidgets().refreshToolbarActions();
                }
                if (mAbLoopView != null) {
                    mAbLoopView.setVisibility(View.GONE);
                }
                // Already showing: the remote chrome is shown with the lock state and the loop
                // panel restored; otherwise show(true) does it.
                if (mIsShowing) {
                    if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
                        mRemotePlaybackPanel.getWidgets().showPlaybackChrome(null, isLocked());
                        resetPendingToHideControls();
                        if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
                            showAbLoopView();
                        }
                    } else {
                        show(true);
                    }
                } else {
                    show(true);
                }
                break;
        }
    }

    /**
     * Local only: audio shows the album cover instead of the video surface; without a controller
     * the video surface is shown.
     */
    private void syncAudioVideoView() {
        if (mPlayLocation == VideoPlayLocation.Remote) {
            return;
        }
        VideoPlayerController ctrl = getController();
        if (ctrl != null && ctrl.isCurrentAudio()) {
            mRlVideoView.setVisibility(View.GONE);
            mFlAlbumCover.setVisibility(View.VISIBLE);
        } else {
            mFlAlbumCover.setVisibility(View.GONE);
            mRlVideoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored while the cast error dialog is up.
     */
    @Override
    public void showCastLoading() {
        if (mErrorOccurred){
            return;
        }
        if (mRemotePlaybackPanel != null) {
            mRemotePlaybackPanel.showCastLoading();
        }
        gDebug.d("==============> FullScreenVideoWidgetController > showCastLoading > ");
    }

    @Override
    public void hideCastLoading() {
        if (mErrorOccurred){
            return;
        }
        if (mRemotePlaybackPanel != null) {
            mRemotePlaybackPanel.hideCastLoading();
        }
        gDebug.d("==============> FullScreenVideoWidgetController > hideCastLoading > ");
    }

    /**
     * Local only. The A-B loop is cleared when the id changes from a known one: 5 then 7 clears,
     * -1 then 5 does not. Audio is judged by the controller when present, else by the item. With
     * background play subtitles are hidden and views left; otherwise audio gets the album cover
     * and thumbnail.
     */
    @Override
    public void updatePlayType(final MediaItemData mediaItemData) {
        if (mPlayLocation != VideoPlayLocation.Local) {
            return;
        }

        final long newVideoId = mediaItemData.getId();
        final boolean videoChanged = mCurrentVideoId != -1 && mCurrentVideoId != newVideoId;
        if (videoChanged) {
            clearAbLoop();
        }
        mCurrentVideoId = newVideoId;

        VideoPlayerController ctrl = getController();
        final boolean bgAudio = ctrl != null && ctrl.isBackgroundPlayEnabled();
        final boolean audio = ctrl != null ? ctrl.isCurrentAudio() : mediaItemData.isAudio();
        // Background notification refresh runs 300 ms later on the main thread after a change of
        // item.
        if (bgAudio && videoChanged) {
            AppContext.runOnMainUiThread(() -> {
                updateBackgroundAudioService();
            }, 300);
        }

        if (bgAudio) {
            if (mSubtitleTextView != null) {
                mSubtitleTextView.setVisibility(View.GONE);
                mSubtitleTextView.setUIVisible(false);
            }
            if (audio) {
                disableButtonsOnAudio();
                mForceShow = true;
            } else {
                enableButtonsOnVideo();
                mForceShow = false;
            }

        } else {
            if (audio) {
                disableButtonsOnAudio();
                mFlAlbumCover.setVisibility(View.VISIBLE);
                ThVideoPlayerResourceLoader.loadThumbnail(mContext, mediaItemData, mIvAlbumCover);
                mRlVideoView.setVisibility(View.GONE);
                mForceShow = true;
                updateSubtitleButtonState(false);
            } else {
                enableButtonsOnVideo();
                mFlAlbumCover.setVisibility(View.GONE);
                mRlVideoView.setVisibility(View.VISIBLE);
                mForceShow = false;
            }
        }
        
        // For local video with a loop set, the panel comes back after a post, if the controls are
        // still showing when it runs.
        if (!bgAudio && !audio && mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
            // The local bar is preferred, the remote bar used otherwise, just as a view to post
            // on.
            View bottomBar = mBottomBarView != null ? mBottomBarView
                    : (mRemotePlaybackPanel != null ? mRemotePlaybackPanel.getBottomBarView() : null);
            if (bottomBar != null) {
                bottomBar.post(() -> {
                    if (mIsShowing) {
                        showAbLoopView();
                    }
                });
            }
        }
    }

    /**
     * Does nothing without a callback and turns the button off without a controller; otherwise it
     * lights once the async settings show an enabled, non-empty subtitle.
     */
    private void updateSubtitleButtonStateFromController() {
        FullScreenVideoPlayManager.VideoWidgetControllerCallback controllerCallback = mCallback;
        if (controllerCallback == null) {
            return;
        }
        SubtitleController controller = controllerCallback.getSubtitleController();
        if (controller == null) {
            updateSubtitleButtonState(false);
            return;
        }
        controller.getCurrentSubtitleSettings(settings -> {
            boolean hasSubtitle = settings != null && settings.getSubtitlePath() != null && !settings.getSubtitlePath().isEmpty();
            boolean enabled = settings != null && settings.isEnabled();
            updateSubtitleButtonState(hasSubtitle && enabled);
        });
    }

    /**
     * Resets the fields, controller, panel, bars and cover, hides the panel if showing, and
     * publishes -1L under both loop keys in DataRepository.
     */
    public void clearAbLoop() {
        mAbLoopPointA = -1;
        mAbLoopPointB = -1;
        
        VideoPlayerController controller = getController();
        if (controller != null) {
            controller.clearAbLoop();
        }
        
        updateAbLoopButtonState(false);
        if (mAbLoopView != null) {
            mAbLoopView.clearAbLoop();
            if (mAbLoopView.isShowing()) {
                hideAbLoopView();
            }
        }
        
        applyToPlaybackBottomBars(bb -> bb.setAbLoopRange(-1, -1));
        if (mCoverView != null) {
            mCoverView.setAbLoopRange(-1, -1);
        }

        DataRepository.getInstance().produceData("ab_loop_point_a", -1L);
        DataRepository.getInstance().produceData("ab_loop_point_b", -1L);

        gDebug.d("AB loop cleared");
    }
    
    public long getAbLoopPointA() {
        return mAbLoopPointA;
    }

    public long getCurrentVideoId() {
        return mCurrentVideoId;
    }

    
    public long getAbLoopPointB() {
        return mAbLoopPointB;
    }
    
    /**
     * Restores points without showing the panel or publishing to DataRepository; the button lights
     * only for a usable range.
     */
    public void setAbLoopPoints(long pointA, long pointB) {
        mAbLoopPointA = pointA;
        mAbLoopPointB = pointB;
        
        VideoPlayerController controller = getController();
        if (controller != null) {
            controller.setAbLoopPoints(pointA, pointB);
        }
        
        applyToPlaybackBottomBars(bb -> bb.setAbLoopRange(pointA, pointB));
        if (mCoverView != null) {
            mCoverView.setAbLoopRange(pointA, pointB);
        }
        
        boolean loopSet = pointA >= 0 && pointB >= 0 && pointA < pointB;
        updateAbLoopButtonState(loopSet);
        
        gDebug.d("AB loop restored: A=" + pointA + "ms, B=" + pointB + "ms");
    }
    
    /**
     * Updates bars, cover, cache and bookmark sheet. Only non-forced updates clear mSeekedPosition
     * and can trigger the loop jump.
     */
    @Override
    public void setCurrentPosition(final long position, final boolean force) {
        applyToPlaybackBottomBars(bb -> bb.setCurrentPosition(position));
        mCoverView.setCurrentPosition(position, force);
        mCurrentPlayingPosition = position;
        
        if (mBookmarkSheetView != null) {
            mBookmarkSheetView.setCurrentPosition(position);
        }

        VideoPlayerController controller = getController();
        if (controller != null && controller.isBackgroundPlayEnabled()) {
            final long UPDATE_INTERVAL_MS = 5000;
            // During background play the notification refreshes when position mod 5000 is under
            // 100: 10050 gives 50 and updates, 10200 does not.
            if (position % UPDATE_INTERVAL_MS < 100) {
                updateBackgroundAudioService();
            }
        }
        
        if (!force) {
            mSeekedPosition = 0;
        }
        
        if (!force && mAbLoopPointA >= 0 && mAbLoopPointB >= 0 && mAbLoopPointA < mAbLoopPointB) {
            // Example: A = 10000, B = 20000; a report of 20040 seeks to 10000 with the drag
            // sequence. Positions before A are not pulled forward.
            if (position >= mAbLoopPointB) {
                gDebug.d("AB loop: reached point B (" + position + "ms), jumping to point A (" + mAbLoopPointA + "ms)");
                
                if (mCallback != null) {
                    mCallback.onProgressTunedStart(mAbLoopPointA);
                    mCallback.onProgressTuning(mAbLoopPointA);
                    mCallback.onProgressTunedStop(mAbLoopPointA);
                }
                
                mCoverView.hideProgressView();
            }
        }
    }

    @Override
    public void setBufferedPosition(final long position, boolean isFull) {
    }

    /**
     * The cached duration feeds the timer, A-B panel, bookmark sheet and notification.
     */
    @Override
    public void setDuration(final long duration) {
        applyToPlaybackBottomBars(bb -> bb.setDuration(duration));
        mCoverView.setDuration(duration);
        mVideoDuration = duration;

        VideoPlayerController ctrl = getController();
        if (ctrl != null && ctrl.isBackgroundPlayEnabled()) {
            ctrl.notifyPlayerBarUpdate();
            updateBackgroundAudioService();
        }
    }

    /**
     * The index is zero-based, so index 0 of 5 reads "1/5"; a visible playlist popup also gets the
     * numbers and selection.
     */
    @Override
    public void setVideoIndex(final int currentIndex, final int totalPageNumber) {
        applyToPlaybackBottomBars(VideoBottomBarView::setPageNumber);
        updatePlaylistText((currentIndex + 1) + "/" + totalPageNumber);
        if (mPlaylistPopupView != null && mPlaylistPopupView.getVisibility() == View.VISIBLE) {
            TextView playlistCurrPage = (TextView) mPlaylistPopupView.findViewById(R.id.playlist_curr_page);
            TextView playlistTotalPage = (TextView) mPlaylistPopupView.findViewById(R.id.playlist_total_page);
            playlistCurrPage.setText(String.valueOf((currentIndex + 1)));
            playlistTotalPage.setText(String.valueOf(totalPageNumber));
            mPlaylistPopupView.setCurrentIndex(currentIndex);
        }
        
        VideoPlayerController ctrl = getController();
        if (ctrl != null && ctrl.isBackgroundPlayEnabled()) {
            gDebug.d("setVideoIndex: Background playback enabled, updating notification - currentIndex=" + currentIndex + ", total=" + totalPageNumber);
            // Notification refresh is delayed 300 ms on the main thread.
            AppContext.runOnMainUiThread(() -> {
                updateBackgroundAudioService();
            }, 300);
        }
    }

    /**
     * Title goes to both bars; during background play the notification refreshes 200 ms later.
     */
    @Override
    public void setTitle(final String title) {
        mTitleBar.updateTitleText(TitleBar.TitleMode.View, title);
        if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
            mRemotePlaybackPanel.getWidgets().setTitle(title);
        }
        VideoPlayerController ctrl = getController();
        if (ctrl != null && ctrl.isBackgroundPlayEnabled()) {
            gDebug.d("setTitle: Background playback enabled, updating notification with new title: " + title);
            AppContext.runOnMainUiThread(() -> {
                updateBackgroundAudioService();
            }, 200);
        }
    }

    /**
     * Blocked while the bookmark sheet is up. When already showing it cancels the pending hide
     * instead of re-arming it and restores the loop panel. When locked, local title, bottom bar
     * and action row are skipped and only the lock view appears.
     */
    @Override
    public void show(final boolean withAnim) {
        gDebug.d("Show controller view");
        if (isBookmarkViewShow) {
            return;
        }

        VideoPlayerController showCtrl = getController();
        final boolean bgPlaying = showCtrl != null && showCtrl.isBackgroundPlayEnabled();

        if (mIsShowing) {
            gDebug.d("Is showing, cancel show");
            stopPendingToHideControls();
            if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
                showAbLoopView();
            }
            return;
        }
        Animation anim = null;
        if (!isShowing()) {
            if (withAnim) {
                anim = getShowAnimation();
            }
        }
        mIsShowing = true;
        if (mPlayLocation == VideoPlayLocation.Remote) {
            if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
                mRemotePlaybackPanel.getWidgets().showPlaybackChrome(anim, isLocked());
            }
        } else if (!isLocked()) {
            gDebug.d("==============> FullScreenVideoWidgetController > show > showing title bar");
            if (mTitleBar != null) {
                mTitleBar.show(anim);
            }

            if (mBottomBarView != null) {
                mBottomBarView.show(anim);
            }

            int orientation = AndroidUtils.getScreenOrientation(mContext);
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
            float screenWidthInDp = AndroidUtils.getCurrentScreenWidthInDp(mContext);
            boolean shouldHideActionButton = isLandscape || screenWidthInDp >= 800.0f;

            if (mActionButtonView != null) {
                if (shouldHideActionButton) {
                    mActionButtonView.setVisibility(View.GONE);
                    syncBottomBarStates();
                } else {
                    mActionButtonView.setVisibility(View.VISIBLE);
                    mActionButtonView.updateButtonOrder(new ArrayList<>(ThVideoPlayerUtils.getToolbarActionsForDisplay(mContext, getCurrentMediaItemData())));
                    syncActionButtonStates();
                }
            }
            if (!mIsAudio && !bgPlaying && mCoverView != null) {
                mCoverView.showCapturePictureButton(anim);
                if (mCallback != null) {
                    int currentIndex = mCallback.getCurrentIndex();
                    if (currentIndex > 0 && mCallback.getVideoAdapter() != null && mCallback.getVideoAdapter().getCount() > currentIndex) {
                        MediaItemData mediaItem = ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), currentIndex);
                        mCoverView.showCustomSideImgBtnIfNeeded(mediaItem);
                    }
                }
            }
            
            if (mBottomBarMask != null) {
                mBottomBarMask.setVisibility(View.VISIBLE);
            }
            if (mTitleBarMask != null) {
                mTitleBarMask.setVisibility(View.VISIBLE);
            }
        }
        // The local lock view is shown only for local play; in remote play the panel's chrome
        // handles locking.
        if (mPlayLocation == VideoPlayLocation.Local && mLockView != null && mLockView instanceof LockView) {
            ((LockView) mLockView).show(anim);
        }
        // The hide timer is re-armed only when needAutoHide() holds.
        resetPendingToHideControls();
        
        if (mAbLoopPointA >= 0 && mAbLoopPointB >= 0) {
            showAbLoopView();
        }
        // Visibility true is reported only when unlocked, whereas hide() always reports false.
        if (!isLocked()) {
            if (mCallback != null) {
                mCallback.onVisibilityChanged(true);
            }
        }
        if (mSubtitleTextView != null) {
            mSubtitleTextView.post(() -> {
                mSubtitleTextView.setUIVisible(true);
            });
        }
    }

    /**
     * No early return: each call hides again and reports invisibility. Animation applies only when
     * showing and withAnim is set.
     */
    @Override
    public void hide(final boolean withAnim) {
        Animation anim = null;
        if (isShowing()) {
            if (withAnim) {
                anim = getHideAnimation();
            }
        }
        gDebug.d("==============> FullScreenVideoWidgetController > hide > hiding title bar");
        if (mPlayLocation == VideoPlayLocation.Remote) {
            if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
                mRemotePlaybackPanel.getWidgets().hidePlaybackChrome(anim);
            }
        } else {
            if (mTitleBar != null) {
                mTitleBar.hide(anim);
            }

            if (mBottomBarView != null) {
                mBottomBarView.hide(anim);
            }
            if (mActionButtonView != null) {
                mActionButtonView.setVisibility(View.GONE);
            }
            
            if (mBottomBarMask != null) {
                mBottomBarMask.setVisibility(View.GONE);
            }
            if (mTitleBarMask != null) {
                mTitleBarMask.setVisibility(View.GONE);
            }
            if (mCoverView != null) {
                mCoverView.hideCapturePictureButton(anim);
                mCoverView.hideCustomSideImgBtn();
            }
            if (mLockView != null && mLockView instanceof LockView) {
                ((LockView) mLockView).hide(anim);
            }
        }
        mIsShowing = false;
        
        if (mAbLoopView != null && mAbLoopView.isShowing()) {
            hideAbLoopView();
        }
        
        if (mSubtitleTextView != null) {
            mSubtitleTextView.setUIVisible(false);
        }
        
        if (mCallback != null) {
            mCallback.onVisibilityChanged(false);
        }
    }

    /**
     * Tapping the cast button starts a TV device scan through the callback; without a callback
     * nothing happens.
     */
    private void initTvButtons() {
        final FullScreenVideoWidgets _this = this;
        mTvTitleButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_action_cast), new TitleBar.NameResHolder("DLNA"), (titleButton, m, buttonView) -> {
            if (_this.mCallback != null) {
                _this.mCallback.startScanTvDevices();
            }
        });
        mTitleBar.insertButton(TitleBar.TitleMode.View, mTvTitleButtonInfo, 0 );
    }

    @Override
    public void refreshSubtitleButtonState() {
        updateSubtitleButtonStateFromController();
    }

    /**
     * Skips without callback, adapter or a valid index; the async check updates the flag and both
     * views.
     */
    @Override
    public void refreshFavoriteFromProvider() {
        FullScreenVideoPlayManager.VideoWidgetControllerCallback callback = mCallback;
        if (callback == null || callback.getVideoAdapter() == null || callback.getCurrentIndex() < 0) {
            return;
        }
        final MediaItemData mediaItemData = getCurrentMediaItemData();
        FavoriteActionProvider provider = ThVideoPlayer.getInitParam().favoriteDataProvider;
        if (provider != null && provider.shouldEnableFavorite(mContext, mediaItemData)) {
            provider.checkFavorite(mediaItemData, isFav -> {
                mIsFavorite = isFav;
                updateFavIconStateToViews(isFav);
            });
        }
    }

    /**
     * Refreshes repeat button and toolbar actions, then pulls repeat mode, A-B points and item id
     * from the controller and speed from saved config, before the full sync, timer, bookmarks and
     * background restore.
     */
    @Override
    public void refreshView() {
        refreshVideoPlayRepeatModeButton();
        final List actions = ThVideoPlayerUtils.getToolbarActionsForDisplay(mContext, getCurrentMediaItemData());
        if (mActionButtonView != null) {
            mActionButtonView.updateButtonOrder(new ArrayList<>(actions));
        }
        applyToPlaybackBottomBars(bb -> bb.applyToolbarActions(actions));
        applyToPlaybackBottomBars(VideoBottomBarView::refreshViewState);
        VideoPlayerController ctrl = getController();
        if (ctrl != null) {
            VideoPlayRepeatMode mode = ctrl.getVideoPlayRepeatMode();
            if (mode != null) {
                mCurrentPlayRepeatMode = mode;
            }
            mCurrentPlaySpeed = ThVideoPlayerConfigHost.getPlaySpeed(mContext);
            long pointA = ctrl.getAbLoopPointA();
            long pointB = ctrl.getAbLoopPointB();
            mAbLoopPointA = pointA;
            mAbLoopPointB = pointB;
            FullScreenVideoPlayManager.VideoWidgetControllerCallback callback = mCallback;
            if (callback != null && callback.getVideoAdapter() != null && callback.getCurrentIndex() >= 0) {
                MediaItemData item = ThVideoPlayerUtils.getMediaItemData(callback.getVideoAdapter(), callback.getCurrentIndex());
                if (item != null) {
                    mCurrentVideoId = item.getId();
                }
            }
            applyToPlaybackBottomBars(bb -> bb.setAbLoopRange(pointA, pointB));
            if (mCoverView != null) {
                mCoverView.setAbLoopRange(pointA, pointB);
            }
            if (mBookmarkSheetView != null) {
                mBookmarkSheetView.setAbLoopRange(pointA, pointB);
            }
            if (mAbLoopView != null) {
                mAbLoopView.setPoints(pointA, pointB);
            }
        }
        syncBottomBarStates();
        syncActionButtonStates();
        refreshTimerButtonState();
        loadBookmarks();
        updateBookmarkButtonState();
        restoreBackgroundAudioViewState();
    }
    
    /**
     * Only during background play: playback data is restored, the player bar refreshed and, for a
     * ThVideoViewFragment host, its background UI shown.
     */
    private void restoreBackgroundAudioViewState() {
        VideoPlayerController controller = getController();
        if (controller != null && controller.isBackgroundPlayEnabled()) {
            restorePlaybackData();
            controller.notifyPlayerBarUpdate();
            if (mFragment instanceof ThVideoViewFragment) {
                ((ThVideoViewFragment) mFragment).showBackgroundPlaybackUi();
            }
        }
    }
    /**
     * Controller values come first; a duration or position <= 0 falls back to the VideoView, with
     * errors logged. Values go back through setDuration, setCurrentPosition (non-forced, so a loop
     * jump can follow) and updatePlayState without force.
     */
    private void restorePlaybackData() {
        if (mVideoPlayManager == null) {
            return;
        }
        
        VideoPlayerController controller = getController();
        if (controller != null) {
            long duration = controller.getVideoDuration();
            long position = controller.getCurrentPlayingPosition();
            VideoPlayState state = controller.getVideoPlayState();

            gDebug.d("restorePlaybackData: duration=" + duration + ", position=" + position + ", state=" + state);

            try {
                VideoView videoView = mVideoPlayManager.getVideoView();
                if (videoView != null) {
                    if (duration <= 0) {
                        long videoViewDuration = videoView.getDuration();
                        if (videoViewDuration > 0) {
                            duration = videoViewDuration;
                            mVideoDuration = duration;
                            gDebug.d("restorePlaybackData: Got duration from VideoView: " + duration);
                        }
                    }
                    if (position <= 0) {
                        long videoViewPosition = videoView.getPosition();
                        if (videoViewPosition > 0) {
                            position = videoViewPosition;
                            mCurrentPlayingPosition = position;
                            gDebug.d("restorePlaybackData: Got position from VideoView: " + position);
                        }
                    }
                }
            } catch (Exception e) {
                gDebug.e("restorePlaybackData: Failed to get data from VideoView", e);
            }

            if (duration > 0) {
                setDuration(duration);
            }
            // Position 0 is pushed too, so a restart at the beginning still updates the views.
            if (position >= 0) {
                setCurrentPosition(position, false);
            }
            if (state != mState) {
                gDebug.d("restorePlaybackData: Syncing state from Controller: " + state + " (current UI state: " + mState + ")");
                updatePlayState(state, false);
            }
        }
    }
    
    @Deprecated
    public void updatePlayInfoToControllerPublic() {
        VideoPlayerController controller = getController();
        if (controller != null) {
            controller.notifyPlayerBarUpdate();
        }
    }

    @Deprecated
    private void updatePlayInfoToController() {
    }

    /**
     * Both bars redraw only when a local bar exists; an open playlist popup refreshes its mode
     * button.
     */
    @Override
    public void refreshVideoPlayRepeatModeButton() {
        if (mBottomBarView != null) {
            applyToPlaybackBottomBars(VideoBottomBarView::refreshViewState);
        }
        if (mPlaylistPopupView != null) {
            mPlaylistPopupView.refreshPlayModeButton();
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Stores the mode and pushes it to both bars, the action row and any playlist popup.
     */
    @Override
    public void setVideoPlayRepeatMode(final VideoPlayRepeatMode repeatMode) {
        mCurrentPlayRepeatMode = repeatMode;
        updatePlayRepeatModeToViews(mCurrentPlayRepeatMode);
        if (mPlaylistPopupView != null) {
            mPlaylistPopupView.setVideoPlayRepeatMode(repeatMode);
        }
    }

    @Override
    public void showLoadingProgress() {
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingProgress() {

        mPbLoading.setVisibility(View.GONE);
    }

    /**
     * Seeking by gesture is enabled everywhere; volume and brightness gestures only in local play.
     */
    @Override
    public void enableTouchControl() {
        mCoverView.enableProgressTune();
        if (mPlayLocation == VideoPlayLocation.Local) {
            mCoverView.enableSoundTune();
            mCoverView.enableBrightnessTune();
        }
    }

    @Override
    public void disableTouchControl() {
        mCoverView.disableProgressTune();
        if (mPlayLocation == VideoPlayLocation.Local) {
            mCoverView.disableSoundTune();
            mCoverView.disableBrightnessTune();
        }
    }

    /**
     * Removing first keeps one pending hide, and each call restarts the full three seconds.
     */
    private void startPendingToHideControls() {
        gDebug.d("startPendingToHideControls");
        mHandler.removeCallbacks(mHideControlRunnable);
        mHandler.postDelayed(mHideControlRunnable, HIDE_CONTROL_DURATION_TIME);
    }

    final void stopPendingToHideControls() {
        mHandler.removeCallbacks(mHideControlRunnable);
    }
    /**
     * Tapping the playlist button is ignored while a popup is open; otherwise controls hide and a
     * popup opens with the adapter, index and repeat mode, so mCallback must be set by then.
     */
    private void initPlaylist() {
        mPlaylistTitleButtonView = View.inflate(mContext, R.layout.title_button_view_playlist, null);
        final FullScreenVideoWidgets _this = this;
        final TitleBar.TitleButtonInfo buttonInfo
                = new TitleBar.TitleButtonBuilder()
                .name(mContext.getString(R.string.playlist))
                .view(mPlaylistTitleButtonView)
                .onClick((titleButton, m, buttonView) -> {
                    EasyTracker.getInstance().sendEvent("click_playlist", null);
                    if (mPlaylistPopupView != null) {
                        return;
                    }

                    _this.hide(true);
                    mPlaylistPopupView = new PlaylistPopupView(mContext);

                    mPlaylistPopupView.setPlaylistCallback(new PlaylistPopupCallback(this));

                    mPlaylistPopupView.show(
                            mCallback.getVideoAdapter(),
                            mCallback.getCurrentIndex(),
                            mCallback.getRepeatMode()
                    );
                })
                .create();
        mTitleBar.insertButton(TitleBar.TitleMode.View, buttonInfo, 0);
    }

    private void insertMoreTitleButton() {
        final FullScreenVideoWidgets _this = this;
        mMoreTitleButtonInfo = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(com.welvelix.common.ui.R.drawable.th_ic_vector_more),
                new TitleBar.NameResHolder(com.welvelix.common.ui.R.string.more),
                (titleButton, m, buttonView) -> {
                    _this.showMoreMenuSheet();
                });
        mTitleBar.insertButton(TitleBar.TitleMode.View, mMoreTitleButtonInfo, 2);
    }


    /**
     * Updates the local playlist label and the remote panel's page text.
     */
    private void updatePlaylistText(@NonNull final String text) {
        if (mPlaylistTitleButtonView != null) {
            final TextView playlist = (TextView) mPlaylistTitleButtonView.findViewById(R.id.tv_playlist);
            if (playlist != null) {
                playlist.setText(text);
            }
        }
        if (mRemotePlaybackPanel != null && mRemotePlaybackPanel.getWidgets() != null) {
            mRemotePlaybackPanel.getWidgets().updatePlaylistPageText(text);
        }
    }

    /**
     * True only when not forced visible, playing, and local; e.g. a paused local video or any
     * remote play returns false.
     */
    private boolean needAutoHide() {
        return !mForceShow && mState == VideoPlayState.Playing && mPlayLocation == VideoPlayLocation.Local;
    }

    private final VideoCoverView.VideoCoverActionListener mVideoCoverActionListener = new VideoCoverView.VideoCoverActionListener() {
        @Override
        public void onVolumeTunedStart(float progress) {
            if (mCallback != null) {
                mCallback.onVolumeTunedStart(progress);
            }

            if (mIsShowing) {
                stopPendingToHideControls();
            }
        }

        // Local volume goes straight to the callback; remote volume is set asynchronously and the
        // outcome only logged.
        @Override
        public void onVolumeTuned(float progress) {
            if (mPlayLocation == VideoPlayLocation.Local) {
                gDebug.d("==============> FullScreenVideoWidgetController > " + "onVolumeTuned" + " > " + "local" + ": " + progress);
                if (mCallback != null) {
                    mCallback.onVolumeTuned(progress);
                }
            } else {
                gDebug.d("==============> FullScreenVideoWidgetController > " + "onVolumeTuned" + " > " + "remote" + ": " + progress);
                if (mCallback != null) {
                    mCallback.setRemoteVolume(progress, success -> {
                        if (success) {
                            gDebug.d("==============> FullScreenVideoWidgetController > " + "onVolumeTuned" + " > " + "set remote volume success");
                        } else {
                            gDebug.d("==============> FullScreenVideoWidgetController > " + "onVolumeTuned" + " > " + "set remote volume failed");

                        }


                    });

                }
            }
        }

        @Override
        public void onVolumeTunedStop(float progress) {
            if (mCallback != null) {
                mCallback.onVolumeTunedStop(progress);
            }

            if (mIsShowing) {
                resetPendingToHideControls();
            }
        }

        @Override
        public void onBrightnessTunedStart(float progress) {
            if (mCallback != null) {
                mCallback.onBrightnessTunedStart(progress);
            }
        }

        @Override
        public void onBrightnessTuned(float progress) {
            if (mCallback != null) {
                mCallback.onBrightnessTuned(progress);
            }
        }

        @Override
        public void onBrightnessTunedStop(float progress) {
            if (mCallback != null) {
                mCallback.onBrightnessTunedStop(progress);
            }
        }

        // Drag start cancels the pending hide and flags both bars and the action row as muted by
        // dragging until the drag stops.
        @Override
        public void onProgressTunedStart(final long finalProgress) {
            if (mCallback != null) {
                mCallback.onProgressTunedStart(finalProgress);
            }

            if (mIsShowing) {
                stopPendingToHideControls();
            }

            applyToPlaybackBottomBars(bb -> bb.setIsMutedByDragging(true));
            mActionButtonView.setIsMutedByDragging(true);
        }

        @Override
        public void onProgressTuned(final long newProgress) {
            applyToPlaybackBottomBars(bb -> bb.setCurrentPosition(newProgress));
            if (mCallback != null) {
                mCallback.onProgressTuning(newProgress);
            }
        }

        @Override
        public void onProgressTunedStop(final long newProgress) {
            if (mCallback != null) {
                mCallback.onProgressTunedStop(newProgress);
            }

            if (mIsShowing) {
                resetPendingToHideControls();
            }

            applyToPlaybackBottomBars(bb -> bb.setIsMutedByDragging(false));
            mActionButtonView.setIsMutedByDragging(false);
        }

        // Hiding then showing rebuilds the chrome for the current lock state.
        @Override
        public void onLockStateChanged(boolean isLocked) {
            hide(false);
            show(true);
        }

        @Override
        public void onCaptureButtonClicked() {
            if (mCallback != null) {
                mCallback.onCaptureButtonClick();
            }
        }

        // The callback may take the tap by returning true; otherwise the tap toggles the controls.
        @Override
        public void onSingleTapped() {
            boolean showHide = true;
            if (mCallback != null) {
                showHide = !mCallback.onSingleTapped();
            }
            if (showHide) {
                if (mIsShowing) {
                    hide(true);
                } else {
                    show(true);
                }
            }
        }

        @Override
        public void onDoubleTapped() {
            if (mCallback != null) {
                mCallback.onDoubleTapped();
            }

            mCoverView.hideProgressView();
        }

        // While locked, each touch toggles the controls; returning false lets the cover continue
        // its usual handling.
        @Override
        public boolean onTouchDown() {
            if (isLocked()) {
                if (mIsShowing) {
                    hide(true);
                } else {
                    show(true);
                }
            }
            return false;
        }

        @Override
        public void onEnterMultiTapForwardBackwardState() {
            hide(false);
        }

        // In cast mode the volume comes from mCallback.getRemoteVolume; locally it is returned at
        // once, or 0 with no callback.
        @Override
        public void getCurrentVolume(final boolean isOnCastModel, final OnComplete<Float> onComplete) {
            if(isOnCastModel){
                if(mCallback!=null){
                    mCallback.getRemoteVolume(onComplete);
                }
            }else{
                if (mCallback != null) {
                    onComplete.onComplete(mCallback.getLocalVolume());
                }else {
                    onComplete.onComplete(0f);
                }
            }

        }

        @Override
        public float getCurrentBrightness() {
            if (mCallback != null) {
                return mCallback.getCurrentBrightness();
            }
            return 0f;
        }

        @Override
        public VideoPlayState getCurrentPlayState() {
            return mState;
        }

        // Example: at 1x a press sending 2.0 saves 1x and switches to 2x; release sends 0 and 1x
        // is restored.
        @Override
        public void onLongPressToChangeSpeed(float speed) {
            hide(true);
            if (mCallback == null) {
                return;
            }
            if (speed == 0f) {
                PlaySpeed fallbackSpeed = mPlaySpeedBeforeLongPress != null ? mPlaySpeedBeforeLongPress : mCurrentPlaySpeed;
                mPlaySpeedBeforeLongPress = null;
                mCallback.onPlaySpeedChanged(fallbackSpeed, false);
            } else {
                mPlaySpeedBeforeLongPress = mCurrentPlaySpeed;
                mCallback.onPlaySpeedChanged(PlaySpeed.fromValue(speed), false);
            }
            
        }

        // The fill mode from the local bar, or 1 without one, drives the flags: 1 marks filled, 0
        // fitted, other values leave them.
        @Override
        public void onScaling() {
            final View videoView = getVideoView();
            if (videoView != null) {
                int fillMode;
                if (mBottomBarView != null) {
                    fillMode = mBottomBarView.updateFillOrFitButtonIcon(videoView);
                } else {
                    fillMode = 1;
                }

                VideoBottomBarView remoteFitBar = mRemotePlaybackPanel != null
                        ? mRemotePlaybackPanel.getBottomBarView()
                        : null;
                if (remoteFitBar != null) {
                    remoteFitBar.updateFillOrFitButtonIcon(videoView);
                }
                
                if (mActionButtonView != null) {
                    mActionButtonView.updateFitScreenState(videoView);
                }
                
                if (mMoreMenuSheetView != null && mMoreMenuSheetView.getVisibility() == View.VISIBLE) {
                    mMoreMenuSheetView.refreshMenuStates();
                }
    
                if (fillMode == 1) {
                    mIsFilled = true;
                    mSetPivot = true;
                } else if (fillMode == 0) {
                    mIsFilled = false;
                    mSetPivot = false;
                }
            }
        }
        
        // The provider is asked again at click time whether the button applies to the current
        // item.
        @Override
        public void onCustomSideImgBtnClicked() {
            if (mCallback != null) {
                MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), mCallback.getCurrentIndex());
                CustomSideButtonActionProvider provider = ThVideoPlayer.getInitParam().customSideButtonActionProvider;
                if (null != provider) {
                    if (provider.shouldShowCustomSideButton(mContext, mediaItemData)) {
                        provider.onCustomSideButtonClicked(mContext, mediaItemData);
                    }
                }
            }
        }
    };

    public VideoBottomBarView getBottomBarView() {
        return mBottomBarView;
    }
    
    public SubtitleTextView getSubtitleView() {
        return mSubtitleTextView;
    }

    /**
     * Initialized as a field before the constructor body runs, so the constructor and the bridge
     * can hand it out.
     */
    private final VideoBottomBarView.VideoBottomBarActionListener mVideoBottomBarActionListener = new BottomBarActionListener(this);

    /**
     * Only turns background play on; when already on the tap is ignored.
     */
    final void toggleBackgroundAudio() {
        VideoPlayerController controller = getController();
        if (controller != null && controller.isBackgroundPlayEnabled()) {
            gDebug.d("toggleBackgroundAudio: Background play already enabled, ignoring click");
            return;
        }
        EasyTracker.getInstance().sendEvent("open_play_background", null);
        enableBackgroundAudio();
    }

    /**
     * Local only: tells the manager whether the current item is audio and that background play is
     * on, then reapplies the play type.
     */
    private void applyLocalPlayerBackgroundState() {
        if (mVideoPlayManager == null || mVideoPlayManager.getVideoPlayLocation() != VideoPlayLocation.Local) {
            return;
        }
        boolean isAudioForBg = false;
        MediaItemData mediaItem = null;
        if (mCallback != null && mCallback.getVideoAdapter() != null) {
            int currentIndex = mCallback.getCurrentIndex();
            if (currentIndex >= 0) {
                mediaItem = ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), currentIndex);
                isAudioForBg = mediaItem.isAudio();
            }
        }
        mVideoPlayManager.setLocalPlayerAudioAndBackground(isAudioForBg, true);
        gDebug.d("enableBackgroundAudio: setIsAudio(" + isAudioForBg + "), setIsBackground(true) called");
        if (mediaItem != null) {
            mVideoPlayManager.updatePlayType(mediaItem);
        }
    }

    /**
     * Applies the local background state before asking the manager to start background audio;
     * without a manager it only logs.
     */
    public void enableBackgroundAudio() {
        gDebug.d("Enable background audio - delegating to Manager");
        if (mVideoPlayManager != null) {
            applyLocalPlayerBackgroundState();
            mVideoPlayManager.enableBackgroundAudio();
        } else {
            gDebug.e("enableBackgroundAudio: mVideoPlayManager is null");
        }
    }

    /**
     * Runs only during background play. The title prefers the controller's over the adapter name,
     * info is the item name, and the path follows the bookmark key rule; a broadcast failure is
     * logged.
     */
    private void updateBackgroundAudioService() {
        if (mCallback == null) {
            return;
        }

        VideoPlayerController controller = getController();
        if (controller == null || !controller.isBackgroundPlayEnabled()) {
            return;
        }

        int currentIndex = mCallback.getCurrentIndex();
        String videoName = controller.getCurrentVideoTitle();
        if (videoName == null && mCallback.getVideoAdapter() != null && currentIndex >= 0) {
            videoName = mCallback.getVideoAdapter().getName(currentIndex);
        }

        String videoInfo = "";
        if (mCallback.getVideoAdapter() != null && currentIndex >= 0) {
            MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(mCallback.getVideoAdapter(), currentIndex);
            if (mediaItemData.getName() != null) {
                videoInfo = mediaItemData.getName();
            }
        }

        Uri videoUri = controller.getCurrentVideoUri();
        if (videoUri == null && mCallback.getVideoAdapter() != null && currentIndex >= 0) {
            videoUri = mCallback.getVideoAdapter().getUri(currentIndex);
        }

        String videoPath = null;
        if (videoUri != null) {
            if ("file".equals(videoUri.getScheme())) {
                videoPath = videoUri.getPath();
            } else {
                videoPath = videoUri.toString();
            }
        }

        Intent intent = getBackgroundServiceIntent(controller, videoName, videoInfo, videoPath);

        try {
            mContext.sendBroadcast(intent);
            gDebug.d("updateBackgroundAudioService: Updated notification - title=" + videoName +
                    ", info=" + videoInfo + ", duration=" + mVideoDuration +
                    ", position=" + mCurrentPlayingPosition + ", paused=" + (mState == VideoPlayState.Pause));
        } catch (Exception e) {
            gDebug.e("Failed to update background audio service", e);
        }
    }


    /**
     * Builds the notification update broadcast, restricted to this app's package; null strings
     * become empty and paused reflects mState.
     */
    @NonNull
    private Intent getBackgroundServiceIntent(VideoPlayerController controller, String videoName, String videoInfo, String videoPath) {
        Intent intent = new Intent("update_video_background_notification");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("key_name", videoName != null ? videoName : "");
        intent.putExtra("key_info", videoInfo != null ? videoInfo : "");
        intent.putExtra("key_duration", mVideoDuration);
        intent.putExtra("key_curr_position", mCurrentPlayingPosition);
        intent.putExtra("key_is_paused", mState == VideoPlayState.Pause);
        intent.putExtra("key_path", videoPath != null ? videoPath : "");
        return intent;
    }

}
