/*
 * Declares the playback operations a video player implementation exposes: moving through a
 * playlist by index, pausing and resuming, muting, repeat mode, the sleep timer, and switching
 * where the video plays. It only declares the contract, so the meaning of each flag and argument
 * is fixed by the implementations.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.view.VideoView;

public interface PlaybackControl {
    void playPrevious();

    void playNext();

    void playVideoAtIndex(int position);

    void updatePlayType(MediaItemData mediaItemData);

    void setVideoPlayRepeatMode(VideoPlayRepeatMode repeatMode);

    VideoPlayRepeatMode getVideoPlayRepeatMode();

    VideoPlayState getVideoPlayState();

    void setAdapter(VideoPlayAdapter adapter);

    VideoPlayAdapter getAdapter();

    void resume(boolean userOperation, boolean updateState);

    void pause(boolean userOperation, boolean updateState);

    void release();

    void resetCurrentVideoIndex();

    void mute();

    void unMute();

    void setCloseTimer(int sec, long count, boolean isMinute);

    boolean isLastPausedByUser();

    boolean isTuning();

    int getCurrentVideoIndex();

    void switchMode(VideoPlayLocation videoPlayLocation);

    VideoPlayLocation getVideoPlayLocation();

    void setVideoIndex(int index, int state);

    /**
     * Both accessors may return null, so callers must check before using the player or its view.
     */
    @Nullable
    VideoPlayerContracts.VideoPlayer getVideoPlayer();

    @Nullable
    VideoView getVideoView();
}
