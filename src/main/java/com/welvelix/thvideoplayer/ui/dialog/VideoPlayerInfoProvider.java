package com.welvelix.thvideoplayer.ui.dialog;

/**
 * This interface is used to provide information to {@link TimerBottomSheetFragment} to calculate the end of video timer duration.
 */
public interface VideoPlayerInfoProvider {
    /**
     * Get the duration of the video
     *
     * @return duration of video in millis
     */
    long getDuration();

    /**
     * Get the current position of the current video
     *
     * @return current position of the video in millis
     */
    long getCurrentPosition();
}
