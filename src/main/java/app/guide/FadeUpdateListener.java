/*
 * Applies each float frame of a ValueAnimator as the alpha of the guide layout's icon view. In the
 * reveal animation the frames run from 0 to 1.
 */
package app.guide;

import android.animation.ValueAnimator;

// 淡入
public final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final GuideToggleLayout layout;

    public FadeUpdateListener(GuideToggleLayout guideToggleLayout) {
        this.layout = guideToggleLayout;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        layout.iconView.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
