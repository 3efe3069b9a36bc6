/*
 * Drives a ripple button's ripple on each animation frame, growing the radius with the animated
 * fraction while fading alpha, then requesting a redraw.
 */
package floatingwindow;

import android.animation.ValueAnimator;

import com.welvelix.thvideoplayer.ui.view.RippleButtonView;

public final class RippleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final RippleButtonView view;
    public final float maxRadius;
    public RippleUpdateListener(RippleButtonView view, float maxRadius) {
        this.view = view;
        this.maxRadius = maxRadius;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // At fraction 0.25 with maxRadius 40, radius is 10 and alpha 0.75; at the end radius
        // reaches maxRadius and alpha 0.
        view.rippleRadius = maxRadius * fraction;
        view.rippleAlpha = 1f - fraction;
        view.invalidate();
    }
}
