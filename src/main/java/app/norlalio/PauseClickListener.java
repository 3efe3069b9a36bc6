/*
 * Handles the floating window's pause button: it calls play(true, true, null) on the player if
 * there is one, refreshes the manager's controls, then shows the play button in place of the pause
 * button.
 */
package app.norlalio;

import android.view.View;

import videoplayer.VideoPlayerController;

public final class PauseClickListener implements View.OnClickListener {
    public final FloatingVideoWidget owner;

    public PauseClickListener(FloatingVideoWidget owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FloatingVideoWidget floatingVideoWidget = owner;
        FloatingVideoPlayManager controller = floatingVideoWidget.controllerRef.manager;
        VideoPlayerController videoPlayerController = controller.player;
        if (videoPlayerController != null) {
            videoPlayerController.play(true, true, null);
        }
        controller.refreshControls(false);
        floatingVideoWidget.pauseButton.setVisibility(View.GONE);
        floatingVideoWidget.playButton.setVisibility(View.VISIBLE);
    }
}
