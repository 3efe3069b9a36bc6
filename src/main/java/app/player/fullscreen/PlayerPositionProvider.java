/*
 * Supplies the position and duration last recorded by the player controller, returning -1 for each
 * when no player is available, so callers must treat -1 as unknown.
 */
package app.player.fullscreen;

import player.dialog.PlaybackPositionSource;
import videoplayer.VideoPlayerController;

public final class PlayerPositionProvider implements PlaybackPositionSource {
    public final SpeedMenuHolder controller;

    public PlayerPositionProvider(SpeedMenuHolder speedMenuHolder) {
        this.controller = speedMenuHolder;
    }

    @Override
    public final long getCurrentPosition() {
        VideoPlayerController videoPlayerController = this.controller.getPlayer();
        return videoPlayerController != null ? videoPlayerController.lastPosition : -1L;
    }

    @Override
    public final long getDuration() {
        VideoPlayerController videoPlayerController = this.controller.getPlayer();
        return videoPlayerController != null ? videoPlayerController.lastDuration : -1L;
    }
}
