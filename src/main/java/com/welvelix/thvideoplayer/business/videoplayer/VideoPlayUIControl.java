/*
 * Operations a playback screen offers its controller: title, controller visibility with optional
 * animation, loading indicator, touch control, redraw, and switching play mode by location.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import com.welvelix.thvideoplayer.model.VideoPlayLocation;

public interface VideoPlayUIControl {
    void setTitle(String title);

    void showController(boolean withAnimation);

    void hideController(boolean withAnimation);

    void showLoadingProgress();

    void disableTouchControl();

    void enableTouchControl();

    void refreshView();

    void updatePlayMode(VideoPlayLocation location, String title);

}
