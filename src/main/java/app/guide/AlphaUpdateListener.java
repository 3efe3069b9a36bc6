/*
 * Feeds each integer frame of a ValueAnimator into the guide layout's ripple view as its highlight
 * alpha. In the reveal animation those frames run from 0 to 255.
 */
package app.guide;

import android.animation.ValueAnimator;

// 透明度
public final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final GuideToggleLayout layout;

    public AlphaUpdateListener(GuideToggleLayout guideToggleLayout) {
        this.layout = guideToggleLayout;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        layout.rippleView.setHlAlpha(((Integer) valueAnimator.getAnimatedValue()).intValue());
    }
}
