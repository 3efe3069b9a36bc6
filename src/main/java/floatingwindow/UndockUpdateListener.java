/*
 * Per-frame updater for the undock animation. It moves the panel window from startX to targetX at
 * targetY, clamps it vertically, applies the params and fades the docked view out.
 */
package floatingwindow;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

public final class UndockUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BackgroundAudioInAppFloatingRootLayout panelView;
    public final WindowManager.LayoutParams layoutParams;
    public final int startX;
    public final int targetX;
    public final int targetY;

    public UndockUpdateListener(BackgroundAudioInAppFloatingRootLayout backgroundAudioInAppFloatingRootLayout, WindowManager.LayoutParams layoutParams, int i, int targetX, int targetY) {
        this.panelView = backgroundAudioInAppFloatingRootLayout;
        this.layoutParams = layoutParams;
        this.startX = i;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        BackgroundAudioInAppFloatingRootLayout panelView = this.panelView;
        float animatedFraction = valueAnimator.getAnimatedFraction();
        WindowManager.LayoutParams params = this.layoutParams;
        // Gravity is reset on every frame, so x and y stay measured from the same anchor
        // throughout the animation.
        params.gravity = 8388659;
        int startX = this.startX;
        // Rounded linear interpolation: startX 0, targetX 60 and fraction 0.5 give 30.
        params.x = Math.round((this.targetX - startX) * animatedFraction + startX);
        params.y = this.targetY;
        panelView.clampVertical(params);
        panelView.windowManager.updateViewLayout(panelView, params);
        // This is the inverse of ExpandUpdateListener's alpha: 1 at the start and 0 at the end, so
        // the docked view is fully transparent by the final frame.
        panelView.dockedView.setAlpha(1.0f - animatedFraction);
    }
}
