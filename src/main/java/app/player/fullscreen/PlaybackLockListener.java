package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.LockView;

import app.iptv.ui.MultiActionClickListener2;

/**
 * Links the lock button of the full-screen controls to its controller; the lock view's click
 * flips the controller's lock state through it.
 */
public final class PlaybackLockListener implements LockView.LockViewCallback {
    public final FullScreenVideoWidgetController controller;

    public PlaybackLockListener(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    /** Flips the lock state the way a click on the lock view does. */
    @Override
    public void toggleLockStateAndNotify() {
        new MultiActionClickListener2(controller.lockView, 2).onClick(controller.lockView);
    }
}
