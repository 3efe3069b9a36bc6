/*
 * Starts one cycle of the guide animation, but only while the layout's running flag is set. It
 * cancels any earlier set, shows the main view, hides the icon, then plays three animators in
 * sequence. These are ripple alpha 0 to 255 over 250 ms, an icon fade-in over 400 ms, and a
 * decelerating 1000 ms icon move. ToggleAnimationListener then runs the second half and posts this
 * task again, so the loop repeats until running is cleared.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

// 开场揭示动画
public final class RevealAnimationTask implements Runnable
{
    public final GuideToggleLayout layout;

    public RevealAnimationTask(GuideToggleLayout guideToggleLayout) {
        this.layout = guideToggleLayout;
    }

    // 开场动画
    public final void run() {
        GuideToggleLayout guide = layout;
        if (!guide.running)
        {
            return;
        }
        if (guide.animatorSet != null)
        {
            // Listeners are removed before cancel because cancelling fires onAnimationEnd, which
            // would start the second half and restart the loop.
            guide.animatorSet.removeAllListeners();
            guide.animatorSet.cancel();
            guide.animatorSet = null;
        }
        guide.primaryView.setAlpha(1.0F);
        guide.iconView.setAlpha(0.0F);
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        fadeInAnimator.setDuration(400L);
        fadeInAnimator.addUpdateListener(new FadeUpdateListener(guide));
        ValueAnimator rippleAlphaAnimator = ValueAnimator.ofInt(new int[] {
                0, 0xff
        });
        rippleAlphaAnimator.setDuration(250L);
        rippleAlphaAnimator.addUpdateListener(new AlphaUpdateListener(guide));
        rippleAlphaAnimator.addListener(new RippleStartListener(guide));
        ValueAnimator translateAnimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        translateAnimator.setDuration(1000L);
        translateAnimator.setInterpolator(new DecelerateInterpolator(2.0F));
        translateAnimator.addUpdateListener(new TranslateUpdateListener(guide));
        guide.animatorSet = new AnimatorSet();
        guide.animatorSet.playSequentially(new Animator[] {
                rippleAlphaAnimator, fadeInAnimator, translateAnimator
        });
        guide.animatorSet.addListener(new ToggleAnimationListener(guide));
        guide.animatorSet.start();
    }
}
