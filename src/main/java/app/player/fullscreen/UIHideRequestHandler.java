package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

/**
 * Links a subtitle view to the full-screen controls: when the subtitle is dragged while the
 * controls show, the subtitle view hides them through this controller.
 */
public final class UIHideRequestHandler implements SubtitleTextView.OnUIHideRequestListener {
    public final FullScreenVideoWidgetController controller;

    public UIHideRequestHandler(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    @Override
    public void onUIHideRequested() {
        if (controller.controlsVisible) {
            controller.hideControllers(true);
        }
    }
}
