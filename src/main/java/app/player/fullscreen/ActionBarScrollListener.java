package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

/**
 * Keeps the player controls up while the action bar is being scrolled, and restarts their
 * auto-hide timer when the touch ends.
 */
public final class ActionBarScrollListener implements VideoActionBarView.ScrollListener {
    public final FullScreenVideoWidgetController controller;
    public ActionBarScrollListener(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }
    @Override
    public final void onScrolling() {
        this.controller.cancelPendingHide();
    }
    @Override
    public final void onScrollEnd() {
        this.controller.scheduleHideControls();
    }
}
