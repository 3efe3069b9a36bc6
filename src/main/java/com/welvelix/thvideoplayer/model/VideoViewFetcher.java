/*
 * Lets a holder hand out its current VideoView on request.
 */
package com.welvelix.thvideoplayer.model;

import com.welvelix.thvideoplayer.ui.view.VideoView;

public interface VideoViewFetcher {
    /**
     * 获取当前VideoView
     */
    VideoView getVideoView();
}
