/*
 * Per-frame updater for a ValueAnimator that moves the floating panel's window horizontally from
 * startX to targetX at a fixed targetY. It fades the docked view in with the same animated
 * fraction.
 */
package floatingwindow;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

public final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BackgroundAudioInAppFloatingRootLayout panelView;
    public final WindowManager.LayoutParams layoutParams;
    public final int startX;
    public final int targetX;
    public final int targetY;

    public ExpandUpdateListener(BackgroundAudioInAppFloatingRootLayout backgroundAudioInAppFloatingRootLayout, WindowManager.LayoutParams layoutParams, int i, int targetX, int targetY) {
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
        // Gravity is rewritten on every frame, so x and y are always read against this anchor even
        // if the shared params last held another gravity.
        params.gravity = 8388659;
        int startX = this.startX;
        // Linear interpolation on the (interpolated) fraction, rounded to whole pixels: startX
        // 100, targetX 20, fraction 0.25 gives round(-80*0.25+100) = 80.
        params.x = Math.round((this.targetX - startX) * animatedFraction + startX);
        params.y = this.targetY;
        // Applied before updateViewLayout, so every frame's position has passed
        // clampVertical.
        panelView.clampVertical(params);
        panelView.windowManager.updateViewLayout(panelView, params);
        // Alpha follows the fraction, 0 at the start and 1 at the end, so the docked view is fully
        // opaque on the final frame.
        panelView.dockedView.setAlpha(animatedFraction);
    }
}
