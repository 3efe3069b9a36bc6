/*
 * Receives play-mode and menu-action clicks from the player UI; both methods default to doing
 * nothing, so implementers override only the events they handle.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

public interface VideoPlayerActionCallback {

    default void onVideoPlayModeClicked(VideoPlayRepeatMode videoPlayRepeatMode) {
    }

    default void onMenuActionClicked(ToolActionType actionType, @Nullable MediaItemData mediaItemData) {
    }
}
