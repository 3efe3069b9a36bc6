/*
 * Runs 120 ms after onVideoLoaded. It calls playOrPause(false, false) on the manager's player,
 * then, only if a widget exists, sends the player's current state (skipping a null state) and
 * refreshes the navigation buttons through checkSeekReady. If the player is null when the task
 * runs, nothing happens.
 */
package app.norlalio;

import com.welvelix.thvideoplayer.model.VideoPlayState;

import videoplayer.VideoPlayerController;

public final class ResumeUiRunnable implements Runnable {
    public final FloatingVideoPlayManager owner;

    public ResumeUiRunnable(FloatingVideoPlayManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FloatingVideoPlayManager manager = owner;
        VideoPlayerController player = manager.player;
        if (player != null) {
            player.playOrPause(false, false);
            VideoPlayerController current = manager.player;
            if (current != null) {
                FloatingVideoWidget controller = manager.controller;
                if (controller != null) {
                    VideoPlayState state = current.playbackState;
                    if (state != null) {
                        controller.onPlaybackStateChanged(state);
                    }
                    manager.checkSeekReady();
                }
            }
        }
    }
}
