/*
 * Listener for tool actions on a media item; the default body does nothing, so implementers may
 * leave it out.
 */
package app.player.fullscreen;

import androidx.annotation.Nullable;

public interface MediaEventListener {
    default void onMediaEvent(com.welvelix.thvideoplayer.model.ToolActionType videoAction, @Nullable com.welvelix.thvideoplayer.model.MediaItemData mediaItem) {
    }
}
