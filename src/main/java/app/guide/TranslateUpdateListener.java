/*
 * Moves the guide icon toward (-60, -40) times the layout's scale, in proportion to the animator's
 * interpolated fraction. The offsets are fixed at construction, so scale must be set first; for
 * example, scale 2 at fraction 0.5 gives (-60, -40).
 */
package app.guide;

import android.animation.ValueAnimator;

// 指令棒位移
public final class TranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final GuideToggleLayout layout;
    public final float translateX;
    public final float translateY;

    public TranslateUpdateListener(GuideToggleLayout guideToggleLayout)
    {
        this.layout = guideToggleLayout;
        translateX = -60.0F * guideToggleLayout.scale;
        translateY = -40.0F * guideToggleLayout.scale;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        layout.iconView.setTranslationX(translateX * fraction);
        layout.iconView.setTranslationY(fraction * translateY);
    }
}
