/*
 * Per-frame updater that slides the floating panel window horizontally from startX to targetX and
 * fades the expanded view in. Gravity and y are left as they are.
 */
package floatingwindow;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

public final class PanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final BackgroundAudioInAppFloatingRootLayout panelView;
    public final WindowManager.LayoutParams layoutParams;
    public final int startX;
    public final int targetX;

    public PanelSlideListener(BackgroundAudioInAppFloatingRootLayout backgroundAudioInAppFloatingRootLayout, WindowManager.LayoutParams layoutParams, int i, int targetX) {
        this.panelView = backgroundAudioInAppFloatingRootLayout;
        this.layoutParams = layoutParams;
        this.startX = i;
        this.targetX = targetX;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        BackgroundAudioInAppFloatingRootLayout panelView = this.panelView;
        float animatedFraction = valueAnimator.getAnimatedFraction();
        int startX = this.startX;
        // Rounded linear interpolation; UndockAnimatorListener passes a start shifted by the slide
        // distance and the resting x as the target, e.g. start 340, target 300, fraction 0.5 gives
        // 320.
        int round = Math.round((this.targetX - startX) * animatedFraction + startX);
        WindowManager.LayoutParams params = this.layoutParams;
        params.x = round;
        panelView.windowManager.updateViewLayout(panelView, params);
        // Alpha rises from 0 to 1 with the fraction, matching the 0 alpha the expanded view is
        // given just before the slide starts.
        panelView.expandedView.setAlpha(animatedFraction);
    }
}
