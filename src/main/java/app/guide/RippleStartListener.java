/*
 * Sets the ripple view's highlightEnabled flag as soon as the animator it is attached to starts.
 * The flag is not cleared here.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// 启动波纹
public final class RippleStartListener extends AnimatorListenerAdapter
{
    public final GuideToggleLayout layout;
    public RippleStartListener(GuideToggleLayout guideToggleLayout) {
        this.layout = guideToggleLayout;
    }

    public final void onAnimationStart(Animator animator) {
        layout.rippleView.highlightEnabled = true;
    }
}
