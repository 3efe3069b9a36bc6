/*
 * Handles clicks and state queries from the player's "more" menu sheet and applies them to the
 * shared FullScreenVideoWidgets. Favorites go through the configured favorite provider. Other file
 * actions go to the host activity when it implements VideoPlayerActionCallback. Playback tools
 * either click existing toolbar buttons, open a follow-up sheet, or call the widget callback. The
 * one-element skipResumeOnMenuDismiss array is a flag that is set before dismissing when playback
 * should not resume, and onMenuDismissed clears it. The menu reads isPlaybackToolHighlighted and
 * getVideoPlayRepeatMode to draw its rows.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.common.FavoriteActionProvider;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;
import com.welvelix.thvideoplayer.ui.view.EqualizerSheetView;
import com.welvelix.thvideoplayer.ui.view.TimerSheetView;
import com.welvelix.thvideoplayer.ui.view.VideoPlayerMoreMenuSheetView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

class MoreMenuSheetCallback implements VideoPlayerMoreMenuSheetView.MoreMenuCallback {
    final FullScreenVideoWidgets widgets;
    final VideoPlayerMoreMenuSheetView moreSheetView;
    /**
     * One-element flag held by reference, so any other holder of the same array sees writes to it.
     * When true, the next onMenuDismissed skips resuming the video.
     */
    final boolean[] skipResumeOnMenuDismiss;
    final Activity activity;

    public MoreMenuSheetCallback(FullScreenVideoWidgets widgets, VideoPlayerMoreMenuSheetView moreSheetView, boolean[] skipResumeOnMenuDismiss, Activity activity) {
        this.widgets = widgets;
        this.moreSheetView = moreSheetView;
        this.skipResumeOnMenuDismiss = skipResumeOnMenuDismiss;
        this.activity = activity;
    }

    @Override
    public void onMenuActionClicked(ToolActionType actionType, @Nullable MediaItemData data) {
        // A null action is ignored: the menu stays open and its states are not refreshed.
        if (actionType == null) {
            return;
        }
        // File actions always dismiss the menu and return early, so they never reach the
        // refreshMenuStates post at the end.
        if (actionType.isFileAction()) {
            if (actionType == ToolActionType.FAVORITE) {
                FavoriteActionProvider provider = ThVideoPlayer.getInitParam().favoriteDataProvider;
                // Without a provider or a media item, nothing is toggled or tracked, but the menu
                // still closes.
                if (provider != null && data != null) {
                    // The new state is the inverse of the cached flag. Fields, icons, the menu row
                    // and feedback are updated only inside the provider's completion callback, not
                    // right away.
                    boolean newFav = !widgets.mIsFavorite;
                    provider.setFavorite(widgets.mContext, data, newFav, () -> {
                        this.widgets.mIsFavorite = newFav;
                        this.widgets.updateFavIconStateToViews(newFav);
                        moreSheetView.refreshFileActionState(ToolActionType.FAVORITE, newFav);
                        this.widgets.notifyPlayerFavoriteFeedback(provider, data, newFav);
                    });
                    // 更多菜单收藏动作埋点
                    EasyTracker.getInstance().sendEvent("add_video_to_favorites",
                            new EasyTracker.EventParamBuilder().add("source", "preview_menu").build());
                }
                moreSheetView.dismiss();
            } else {
                // Set before dismissing so the following onMenuDismissed does not resume playback
                // while the activity handles the action.
                skipResumeOnMenuDismiss[0] = true;
                // 其他文件操作通过 Activity 回调处理
                if (activity instanceof VideoPlayerActionCallback) {
                    ((VideoPlayerActionCallback) activity).onMenuActionClicked(actionType, data);
                }
                moreSheetView.dismiss();
            }
            return;
        }
        // Playback tools need the widget callback. Without it nothing happens and the menu stays
        // open.
        if (widgets.mCallback == null) {
            return;
        }
        switch (actionType) {
            case SPEED:
                // Speed, A-B loop and fit screen reuse the toolbar button's own click handling.
                // With no action button view, the menu just closes.
                if (widgets.mActionButtonView != null) {
                    widgets.mActionButtonView.playSpeedButton.performClick();
                }
                moreSheetView.dismiss();
                break;
            case SUBTITLES:
                // Subtitles, equalizer and bookmark close the menu first, then open their sheet in
                // a post on the menu view delayed by 100 ms.
                moreSheetView.dismiss();
                widgets.hide(false);
                moreSheetView.postDelayed(() -> widgets.showSubtitleBottomSheet(), 100);
                break;
            case AB_LOOP:
                if (widgets.mActionButtonView != null) {
                    widgets.mActionButtonView.abLoopButton.performClick();
                }
                moreSheetView.dismiss();
                break;
            case EQUALIZER:
                moreSheetView.dismiss();
                moreSheetView.postDelayed(() -> {
                    widgets.hide(false);
                    // The equalizer sheet stays referenced on widgets until its dismiss callback
                    // clears it. That callback also resyncs the toolbar and bottom-bar states and
                    // brings back hidden controls.
                    widgets.mEqualizerSheetView = new EqualizerSheetView(activity);
                    widgets.mEqualizerSheetView.setEqualizerDismissCallback(() -> {
                        widgets.mEqualizerSheetView = null;
                        widgets.syncActionButtonStates();
                        widgets.syncBottomBarStates();
                        if (!widgets.mIsShowing) {
                            widgets.show(true);
                        }
                    });
                    widgets.mEqualizerSheetView.show();
                }, 100);
                break;
            case BOOKMARK:
                moreSheetView.dismiss();
                moreSheetView.postDelayed(() -> widgets.showBookmarkBottomSheet(), 100);
                break;
            case BACKGROUND:
                widgets.toggleBackgroundAudio();
                moreSheetView.dismiss();
                break;
            case SLEEP_TIMER:
                // Unlike the sheets above, the timer sheet is shown at once, before the menu is
                // dismissed. With no controller, only the menu closes.
                VideoPlayerController controller = widgets.getController();
                if (controller != null) {
                    widgets.hide(false);
                    widgets.mTimerSheetView = new TimerSheetView(activity);
                    widgets.mTimerSheetView.setSleepTimerController(controller);
                    widgets.mTimerSheetView.setVideoPlayerInfoProvider(new MoreMenuTimerInfoProvider(this));
                    // On timer sheet close, the timer button and menu highlights are refreshed
                    // before the reference is dropped and the controls are shown again.
                    widgets.mTimerSheetView.setTimerSheetCallback(() -> {
                        widgets.refreshTimerButtonState();
                        moreSheetView.refreshMenuStates();
                        widgets.mTimerSheetView = null;
                        if (!widgets.mIsShowing) {
                            widgets.show(true);
                        }
                    });
                    widgets.mTimerSheetView.show();
                }
                moreSheetView.dismiss();
                break;
            case MINI_PLAYER:
                widgets.mCallback.onFloatingWindowButtonClick();
                moreSheetView.dismiss();
                break;
            case CAST:
                // Cast is the only tool that leaves the menu open.
                widgets.mCallback.startScanTvDevices();
                break;
            case FIT_SCREEN:
                if (widgets.mActionButtonView != null) {
                    widgets.mActionButtonView.fitScreenButton.performClick();
                }
                moreSheetView.dismiss();
                break;
            case MUTE:
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // A music-stream volume of 0 counts as muted, and a missing AudioManager counts as
                // not muted. For example, volume 0 calls onMutedButtonClick and volume 5 calls
                // onUnMutedButtonClick.
                boolean muted = audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
                if (muted) {
                    widgets.mCallback.onMutedButtonClick();
                } else {
                    widgets.mCallback.onUnMutedButtonClick();
                }
                break;
            default:
                break;
        }
        // Posted so row highlights are recomputed after the current click handling finishes. Cast
        // and unhandled actions also reach this.
        moreSheetView.post(() -> moreSheetView.refreshMenuStates());
    }

    @Override
    public void onVideoPlayModeClicked(VideoPlayRepeatMode mode) {
        // The play manager gets the mode only when present, but the cached mode and views are
        // always updated, which is what getVideoPlayRepeatMode falls back to.
        if (widgets.mVideoPlayManager != null) {
            widgets.mVideoPlayManager.setVideoPlayRepeatMode(mode);
        }
        widgets.mCurrentPlayRepeatMode = mode;
        widgets.updatePlayRepeatModeToViews(mode);
        widgets.refreshVideoPlayRepeatModeButton();
    }

    @Override
    public void onMenuDismissed() {
        FullScreenVideoWidgets.gDebug.d("on Menu Dismissed");
        widgets.mMoreMenuSheetView = null;
        // Controls are shown again unless the speed popup is open.
        if (widgets.mPlaySpeedPopupView == null) {
            widgets.show(true);
        }
        // Resume runs only when no action set the skip flag and the fragment is a
        // ThVideoViewFragment. The flag is then cleared so the next dismissal resumes normally.
        if (!skipResumeOnMenuDismiss[0] && widgets.mFragment instanceof ThVideoViewFragment) {
            ((ThVideoViewFragment) widgets.mFragment).resumeVideoIfLastPauseNotByUser();
        }
        skipResumeOnMenuDismiss[0] = false;
    }

    @Override
    public void onEditToolbarClicked() {
        // Set before dismissing so that closing the menu does not resume the video while the
        // toolbar editor opens.
        skipResumeOnMenuDismiss[0] = true;
        moreSheetView.dismiss();
        if (widgets.mFragment instanceof ThVideoViewFragment) {
            ((ThVideoViewFragment) widgets.mFragment).startCustomToolbarActivityForResult();
        }
    }

    @Nullable
    @Override
    public MediaItemData getCurrentMediaItemData() {
        // Without a widget callback, a null adapter and index -1 are passed instead of querying
        // the callback.
        return ThVideoPlayerUtils.getMediaItemData(
            widgets.mCallback != null ? widgets.mCallback.getVideoAdapter() : null,
            widgets.mCallback != null ? widgets.mCallback.getCurrentIndex() : -1
        );
    }

    @Override
    public boolean isPlaybackToolHighlighted(ToolActionType actionType) {
        if (actionType == null) {
            return false;
        }
        // Fetched up front but used only by the BACKGROUND case.
        VideoPlayerController controller = widgets.getController();
        switch (actionType) {
            case FIT_SCREEN:
                // Highlighted when the video is not in fill-screen mode.
                return widgets.mActionButtonView != null && !widgets.mActionButtonView.isFillScreen;
            case SPEED:
                // Any speed whose label is not exactly "1X" counts as changed.
                return !"1X".equals(ThVideoPlayerConfigHost.getPlaySpeed(activity).getText());
            case MUTE:
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
            case SUBTITLES:
                return widgets.mActionButtonView != null && widgets.mActionButtonView.isSubtitleHighlighted;
            case AB_LOOP:
                // A-B loop shows as active only when both points are set, and a negative point
                // counts as unset. For example, A=1200 with B=-1 is not highlighted.
                return widgets.mAbLoopPointA >= 0 && widgets.mAbLoopPointB >= 0;
            case EQUALIZER:
                return ThVideoPlayerConfigHost.getEqualizerEnabled(activity);
            case BOOKMARK:
                return widgets.mActionButtonView != null && widgets.mActionButtonView.isBookmarkHighlighted;
            case SLEEP_TIMER:
                return widgets.mActionButtonView != null && widgets.mActionButtonView.isTimerHighlighted;
            case BACKGROUND:
                return controller != null && controller.isBackgroundPlayEnabled();
            case FAVORITE:
                return widgets.mIsFavorite;
            default:
                return false;
        }
    }

    @Override
    public VideoPlayRepeatMode getVideoPlayRepeatMode() {
        // The controller's mode wins. The cached mode is used only when there is no controller.
        VideoPlayerController controller = widgets.getController();
        if (controller != null) {
            return controller.getVideoPlayRepeatMode();
        }
        return widgets.mCurrentPlayRepeatMode;
    }
}
