/*
 * Finishes the dock animation of the floating background-audio panel. It writes the final gravity,
 * x and y into the shared window layout params and pushes them to the WindowManager. It then
 * resets the docked view, updates the dock centre with the docked flag set, and calls
 * notifyStateChanged with the same params.
 */
package floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.WindowManager;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

public final class DockAnimatorListener extends AnimatorListenerAdapter {
    public final BackgroundAudioInAppFloatingRootLayout panelView;
    public final int dockSide;
    public final WindowManager.LayoutParams layoutParams;
    public final int rightX;
    public final int leftX;
    public final int targetY;

    public DockAnimatorListener(BackgroundAudioInAppFloatingRootLayout backgroundAudioInAppFloatingRootLayout, int i, WindowManager.LayoutParams layoutParams, int rightX, int leftX, int targetY) {
        this.panelView = backgroundAudioInAppFloatingRootLayout;
        this.dockSide = i;
        this.layoutParams = layoutParams;
        this.rightX = rightX;
        this.leftX = leftX;
        this.targetY = targetY;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Side value 2 picks one gravity constant with rightX as the offset; any other value takes
        // the other gravity with leftX.
        if (this.dockSide == 2) {
            this.layoutParams.gravity = 8388661;
            this.layoutParams.x = this.rightX;
        } else {
            this.layoutParams.gravity = 8388659;
            this.layoutParams.x = this.leftX;
        }
        this.layoutParams.y = this.targetY;
        BackgroundAudioInAppFloatingRootLayout panelView = this.panelView;
        WindowManager.LayoutParams params = this.layoutParams;
        // clampVertical adjusts the params before updateViewLayout, so the committed window
        // position is already the clamped one.
        panelView.clampVertical(params);
        panelView.windowManager.updateViewLayout(panelView, params);
        panelView.resetDockedView();
        // true here, whereas the undock and snap listeners pass false, which marks this end state
        // as docked.
        panelView.updateDockCenter(params, true);
        panelView.notifyStateChanged(params);
    }
}
