package controls;

import android.view.View;

import app.player.fullscreen.DockLayoutState;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

/**
 * Pause button of the in-app floating widget (kind 1): pauses the background player, then shows
 * the buttons for the state it is in. The play button's twin is ClickRouter's kind 1.
 */
public final class PauseClickListener implements View.OnClickListener {
    public final DockLayoutState state;
    public final int kind;

    public PauseClickListener(DockLayoutState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        if (controller != null) {
            // play(true, ...) is the controller's pause: it pauses and records a user pause.
            controller.play(true, false, null);
        }
        state.updateButtonVisibility(controller);
    }
}
