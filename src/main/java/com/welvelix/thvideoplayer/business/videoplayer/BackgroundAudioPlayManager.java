/*
 * Declares operations only, with no state or behaviour of its own. They cover display queries
 * (title, playlist text, pause state, adapter, index, repeat mode), playback commands, attaching
 * or detaching the widgets, and fragment lifecycle hooks that implementers must handle.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

/**
 * Playback manager behind the background audio panel: it drives the shared player controller and
 * keeps BackgroundAudioWidgets in step with it. BackgroundAudioPlayManagerImpl implements it.
 */
public interface BackgroundAudioPlayManager {
    boolean isBackgroundPlayEnabled();
    String getCurrentVideoTitleForDisplay();
    String getPlaylistText();
    /**
     * Both syncToBottomBar and setWidgets accept null, so implementations must cope with no panel
     * being attached.
     */
    void syncToBottomBar(@Nullable BackgroundAudioWidgets widgets);
    boolean isPaused();
    VideoPlayAdapter getAdapter();
    int getCurrentVideoIndex();
    VideoPlayRepeatMode getVideoPlayRepeatMode();
    void cycleVideoPlayRepeatMode();
    void playVideoAtIndex(int index);
    void destroy();
    void disableBackgroundAudio();
    VideoPlayerController getController();
    void setWidgets(@Nullable BackgroundAudioWidgets widgets);
    void onFragmentDestroyView();
    void onFragmentPause();
    void registerCallback();
    void unregisterCallback();
    void syncCurrentVideoState();
    void triggerPositionUpdateIfPlaying();
    void ensureBackgroundPlayAndServiceBeforePlay();
}
