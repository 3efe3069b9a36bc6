/*
 * End listener for the expanded panel's slide. It commits targetX and targetY, clamps them with
 * clampToScreen and applies the params to the window. It then resets the expanded view, updates
 * the dock centre with the docked flag false and calls notifyStateChanged.
 */
package floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.WindowManager;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

public final class PanelSnapAnimListener extends AnimatorListenerAdapter {
    public final BackgroundAudioInAppFloatingRootLayout panelView;
    public final WindowManager.LayoutParams layoutParams;
    public final int targetX;
    public final int targetY;

    public PanelSnapAnimListener(BackgroundAudioInAppFloatingRootLayout backgroundAudioInAppFloatingRootLayout, WindowManager.LayoutParams layoutParams, int i, int targetY) {
        this.panelView = backgroundAudioInAppFloatingRootLayout;
        this.layoutParams = layoutParams;
        this.targetX = i;
        this.targetY = targetY;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // onAnimationEnd also runs after cancel(), so even a cancelled slide ends at the exact
        // target position.
        this.layoutParams.x = this.targetX;
        this.layoutParams.y = this.targetY;
        BackgroundAudioInAppFloatingRootLayout fragment = this.panelView;
        WindowManager.LayoutParams params = this.layoutParams;
        fragment.clampToScreen(params);
        fragment.windowManager.updateViewLayout(fragment, params);
        fragment.resetExpandedView();
        fragment.updateDockCenter(params, false);
        fragment.notifyStateChanged(params);
    }
}
