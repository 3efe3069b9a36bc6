/*
 * Declares the contract for a floating playback manager, the callback it reports to, a controller
 * view contract and the listener that controller drives. The manager adds callback setup, teardown
 * and sleep-timer queries to the playback and UI methods it inherits. The controller receives its
 * listener through init, reports button and touch actions to it, and asks it for state such as
 * hasPrevious, hasNext, isMuted and the VideoView.
 */
package com.welvelix.thvideoplayer.business.floating;

import com.welvelix.thvideoplayer.business.videoplayer.PlaybackControl;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayManagerCallback;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayUIControl;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.ui.view.VideoView;

public interface FloatingVideoPlayManager extends PlaybackControl, VideoPlayUIControl {
    void setCallback(FloatingVideoPlayManagerCallback callback);

    void registerCallback();

    void unregisterCallback();

    void destroy();

    /**
     * The duration is an int, while the trigger time below is a long in milliseconds, so the two
     * values use different units.
     */
    int getSleepTimerDuration();

    long getSleepTimerTriggerAtMillis();

    boolean isSleepTimerEnabled();

    interface FloatingVideoPlayManagerCallback extends VideoPlayManagerCallback {
        void onTouchMove(float x, float y);

        void dismiss();

        void restoreFullScreenPlay();

        void changeVideoViewDimension(int width, int height);

        /**
         * Unlike changeVideoViewDimension, which is given a width and height, this takes no
         * arguments and returns a VideoDimensionMode, so the implementer decides the new mode and
         * hands it back.
         */
        VideoDimensionMode changeVideoViewDimensionMode();
    }

    interface VideoPlayController {

        void init(VideoControllerActionListener listener);

        void destroy();

        void showLoadingProgress();

        void hideLoadingProgress();

        void show(boolean enableHideDelay, boolean animation);

        void show(boolean enableHideDelay);

        void hide(boolean hasAnimation);

        boolean isShowing();

        /**
         * The flag lets a state change skip refreshing the current duration.
         */
        void updatePlayState(VideoPlayState state, boolean updateCurrentDuration);

        /**
         * updateSeekBar lets the position change without moving the seek bar; the buffered setter
         * below has the same option.
         */
        void setCurrentPosition(long currentPosition, boolean updateSeekBar);

        void setBufferedPosition(long bufferedPosition, boolean updateSeekBar);

        void setDuration(long duration);

        void updatePlayType(MediaItemData mediaItemData);

        void updateAudioMuteState();

        void updateButtonUi(int id, int resIdForFocusedState);
    }

    interface VideoControllerActionListener {

        void onPauseButtonClicked();

        void onResumeButtonClicked();

        void onCloseButtonClicked();

        void onRestoreButtonClicked();

        /**
         * Returns the resulting mode, so the controller can show it without a separate query.
         */
        VideoDimensionMode onZoomButtonClicked();

        void onBackwardButtonClicked();

        void onForwardButtonClicked();

        void onPreviousButtonClicked();

        void onNextButtonClicked();

        void onMutedButtonClicked();

        void onUnMutedButtonClicked();

        boolean hasPrevious();

        boolean hasNext();

        boolean isMuted();

        void onTouchMove(float x, float y);

        void onDoubleTapped();

        void onSeekTo(long position);

        VideoView getVideoView();
    }
}
