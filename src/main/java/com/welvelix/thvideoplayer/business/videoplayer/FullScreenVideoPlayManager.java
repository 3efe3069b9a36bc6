/*
 * Declares the contract for a full-screen video playback manager that drives one on-screen
 * controller and can play through a local player or a remote player. The manager receives the two
 * players and the controller in one call. The nested interfaces split the traffic by direction:
 * the manager pushes state into VideoPlayController, the controller reports touches, gestures and
 * button presses back through VideoWidgetControllerCallback, and the hosting screen supplies
 * brightness, orientation and UI switching through ActivityVideoPlayManagerCallback.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import com.welvelix.thvideoplayer.model.CastDetectState;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.TvData;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoViewFetcher;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import java.util.List;

/**
 * Combines the playback and UI operations inherited from its two parent interfaces with setup,
 * teardown, cast-scanning and hardware-key entry points.
 */
public interface FullScreenVideoPlayManager extends PlaybackControl, VideoPlayUIControl {

    /**
     * The view-side surface the manager updates: title, duration, positions, speed, play state,
     * loading and cast-detection views.
     */
    interface VideoPlayController {
        void show(boolean showAnimation);

        boolean isShowing();

        void disableButtonsOnAudio();

        void enableButtonsOnVideo();

        void setTitle(String title);

        void setCallback(VideoWidgetControllerCallback callback);

        void setVideoViewFetcher(VideoViewFetcher videoViewFetcher);

        void setDuration(long duration);

        void setVideoIndex(int currentIndex, int totalCount);

        /**
         * Both this and setCurrentPosition take a flag named setToTvPage alongside the position,
         * so one call can target either presentation of the progress.
         */
        void setBufferedPosition(long bufferProgress, boolean setToTvPage);

        void setCurrentPosition(long position, boolean setToTvPage);

        void setPlaySpeed(PlaySpeed playSpeed);

        float getPlaySpeed();

        void destroy();

        void updatePlayLocation(VideoPlayLocation localDevice, String mediaRouterInfoName);

        void updatePlayState(VideoPlayState playState, boolean last);

        void updatePlayType(MediaItemData mediaItemData);

        void refreshView();

        void refreshSubtitleButtonState();

        void onVideoStartPlaying();

        void hide(boolean showAnimation);

        void dismissCastDetectView();

        void enableTouchControl();

        void disableTouchControl();

        void updateCastDetectData(List<TvData> data);

        void updateCastDetectStatus(CastDetectState status);

        void hideVideoPauseAdView();

        void hideLoadingProgress();

        void showLoadingProgress();

        void hideErrorViewAndClearDevices();

        /**
         * Takes an int rather than a boolean, so callers pass a status code.
         */
        void showDetectErrorDialog(int isGooglePlayServiceAvailable);

        void setVideoPlayRepeatMode(VideoPlayRepeatMode repeatMode);

        void refreshVideoPlayRepeatModeButton();

        void refreshPreviousAndNextButtonView();

        void onVideoPlayAdapterChanged();

        void onVideoPauseByUser();

        boolean isVideoPauseAdViewShowing();

        void showCastDetectView();

        void showCastLoading();

        void hideCastLoading();

        void refreshFavoriteFromProvider();

        boolean dismissMoreMenuIfShowing();
    }

    /**
     * Events and queries flowing from the controller back to its owner, which also supplies the
     * adapter, current index and repeat mode that the controller displays.
     */
    interface VideoWidgetControllerCallback {

        void onShrinkButtonClicked();

        void onExpandButtonClicked();

        void onPlaylistItemClicked(int position);

        boolean hasPrevious();

        boolean hasNext();

        SubtitleController getSubtitleController();

        void onDoubleTapped();

        /**
         * Returns a boolean, unlike the other tap callback, so the receiver can report a result
         * for the tap.
         */
        boolean onSingleTapped();

        /**
         * Brightness, volume and progress each use a start, update and stop sequence of calls for
         * one drag gesture.
         */
        void onBrightnessTunedStart(float currentBrightness);

        void onBrightnessTuned(float newVolume);

        void onBrightnessTunedStop(float newVolume);

        void onVolumeTunedStart(float currentVolume);

        void onVolumeTuned(float newVolume);

        void onVolumeTunedStop(float newVolume);

        void onProgressTunedStart(long currentPosition);

        void onProgressTuning(long newPosition);

        void onProgressTunedStop(long newPosition);

        void onCaptureButtonClick();

        void onPreviousButtonClicked();

        void onPlayButtonClicked();

        void onPauseButtonClicked();

        void onNextButtonClicked();

        void onCastToBrowser();

        void onCastDetectPicked(TvData device);

        void onCastDetectCancelled();

        void onCastReDetectTriggered();

        void onRetryClicked();

        void startScanTvDevices();

        void onExitCast();

        float getLocalVolume();

        /**
         * Remote volume is read and written asynchronously through OnComplete, while local volume
         * comes back directly as a float.
         */
        void getRemoteVolume(OnComplete<Float> onComplete);

        void setRemoteVolume(float volume, OnComplete<Boolean> onComplete);

        float getCurrentBrightness();

        VideoPlayAdapter getVideoAdapter();

        int getCurrentIndex();

        void onVisibilityChanged(boolean isShowing);

        void onFloatingWindowButtonClick();

        void onPlaySpeedChanged(PlaySpeed playSpeed, boolean isSetFromTv);

        void onMutedButtonClick();

        void onUnMutedButtonClick();

        void onVideoPlayRepeatModeButtonClick();

        VideoPlayRepeatMode getRepeatMode();
    }


    /**
     * Extends the general manager callback with hooks that need the hosting screen: window
     * brightness, orientation lock, capture saving, sleep-timer expiry and switching between
     * fullscreen, background and floating-window UI.
     */
    interface ActivityVideoPlayManagerCallback extends VideoPlayManagerCallback {
        /**
         * May be null, so callers must check before using the returned class.
         */
        @Nullable
        Class<?> getPlaybackActivityClass();

        float getCurrentBrightness();

        void setBrightness(float newBrightness);

        void onSleepTimerFired();

        void handleVideoCapture(Bitmap saveBitmap);

        void switchToFullscreenPlaybackUi();

        void switchToBackgroundPlaybackUi();

        boolean onSingleTapped();

        void forceLandscapeMode();

        void cancelForceLandscapeMode();

        void showFloatingWindowView();
    }

    void setCallback(ActivityVideoPlayManagerCallback callback);

    void registerCallback();

    void unregisterCallback();

    /**
     * Supplies both players and the controller together, so the manager can switch between local
     * and remote playback while updating the same controller.
     */
    void init(LocalVideoPlayer localVideoPlayer, RemoteVideoPlayer remoteVideoPlayer, VideoPlayController videoPlayController);

    void setLocalPlayerAudioAndBackground(boolean voicePlayOnly, boolean background);

    void forceLandscapeMode();

    void cancelForceLandscapeMode();

    boolean isInForceLandscapeMode();

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    VideoPlayerController getController();

    void showMoreMenuSheet();

    void syncCurrentVideoState();

    void destroy();

    /**
     * Returns a boolean so the caller can tell whether the back press was consumed here.
     */
    boolean handleBackPressed();

    void enableBackgroundAudio();

    void onVolumeUpKeyPressed();

    void onVolumeDownKeyPressed();

    void startScanningCastDevices();

    void clearVideoError();

    void refreshFavoriteFromProvider();
}
