/*
 * Second half of the guide loop, run when the reveal set from RevealAnimationTask ends. It resets
 * the toggle to unchecked, shows the check view and plays four steps in sequence. First the check
 * view fades in while the ripple spreads and the main view fades out (400 ms). Next the icon moves
 * on from the first half's end point (1100 ms), then the toggle advances while the icon fades (500
 * ms). Finally the check view fades out after 150 ms (500 ms). When all end it posts a new
 * RevealAnimationTask, which restarts only if running is still set.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

// 切换动画
public final class ToggleAnimationListener extends AnimatorListenerAdapter
{
    public final GuideToggleLayout layout;
    public ToggleAnimationListener(GuideToggleLayout guideToggleLayout) {
        this.layout = guideToggleLayout;
    }

    // 切换动画
    public final void onAnimationEnd(Animator animator) {
        GuideToggleLayout guide = layout;
        // From the second cycle on the check view starts at alpha 0, left there by
        // hideCheckAnimator, so making it visible here shows nothing until the reveal step raises
        // its alpha.
        guide.checkView.setVisibility(View.VISIBLE);
        guide.checkView.bringToFront();
        guide.checkView.setTranslationY(0.0F);
        ToggleView toggle = guide.toggleView;
        toggle.animating = false;
        toggle.checked = false;
        toggle.animationProgress = 0.0F;
        // Fixed unchecked-state colours for the track and thumb are applied before the redraw.
        toggle.trackPaint.setColor(-5197648);
        toggle.thumbPaint.setColor(-7960954);
        toggle.postInvalidate();
        guide.rippleView.rippleStarted = true;

        ValueAnimator revealCheckAnimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        revealCheckAnimator.setDuration(400L);
        revealCheckAnimator.setInterpolator(new AccelerateInterpolator());
        revealCheckAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animator)
            {
                float f = ((Float)animator.getAnimatedValue()).floatValue();
                layout.checkView.setAlpha(f);
                // One value drives all three, so the check view's alpha and the main view's alpha
                // always add up to 1.
                layout.rippleView.setFraction(f);
                layout.primaryView.setAlpha(1.0F - f);
            }
        });
        revealCheckAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animator)
            {
                layout.rippleView.highlighting = false;
            }
        });

        ValueAnimator xyTranslateAnimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        xyTranslateAnimator.setDuration(1100L);
        xyTranslateAnimator.setInterpolator(new DecelerateInterpolator(2.0F));
        xyTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final float xOffset;
            public final float yOffset;
            public final float xScale;
            public final float yScale;
            {
                float scale = layout.scale;
                xScale = 76.0F * scale;
                yScale = -120.0F * scale;
                // These starting offsets match TranslateUpdateListener's end point, so the icon
                // continues without a jump. At fraction 1 it reaches (16, -160) times scale; with
                // scale 1.5 it moves from (-90, -60) to (24, -240).
                xOffset = -60.0F * scale;
                yOffset = -40.0F * scale;
            }

            public final void onAnimationUpdate(ValueAnimator animator)
            {
                float f = animator.getAnimatedFraction();
                layout.iconView.setTranslationX(xOffset + xScale * f);
                layout.iconView.setTranslationY(yOffset + yScale * f);
            }

        });
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(new float[] {
                0.0F, 1.0F
        });
        fadeOutAnimator.setDuration(500L);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator animator)
            {
                float f = animator.getAnimatedFraction();
                // Toggle progress and icon alpha are tied: progress f gives alpha 1 - f, so the
                // icon is gone when the toggle finishes.
                layout.toggleView.setProgress(f);
                layout.iconView.setAlpha(1.0F - f);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animator)
            {
                layout.toggleView.checked = true;
                // The icon is returned to its rest position only after it is fully transparent, so
                // the jump is not visible.
                layout.iconView.setTranslationX(0.0F);
                layout.iconView.setTranslationY(0.0F);
                layout.checkView.setVisibility(View.VISIBLE);
            }

            public final void onAnimationStart(Animator animator)
            {
                ToggleView toggle = layout.toggleView;
                // animating is set and progress zeroed at the start of this step, before its first
                // progress frame.
                toggle.animating = true;
                toggle.animationProgress = 0.0F;
            }
        });

        ObjectAnimator hideCheckAnimator = ObjectAnimator.ofFloat(guide.checkView, View.ALPHA, new float[] {
                1.0F, 0.0F
        });
        hideCheckAnimator.setDuration(500L);
        // The 150 ms delay holds the fully shown check view before it fades.
        hideCheckAnimator.setStartDelay(150);
        AnimatorSet postAnimation = new AnimatorSet();
        postAnimation.playSequentially(new Animator[] {
                revealCheckAnimator, xyTranslateAnimator, fadeOutAnimator, hideCheckAnimator
        });
        postAnimation.addListener(new AnimatorListenerAdapter() {
            public final void onAnimationEnd(Animator animator)
            {
                // Posted rather than called directly, so the next cycle starts in a later message
                // instead of inside this end callback.
                layout.post(new RevealAnimationTask(layout));
            }

        });
        postAnimation.start();
    }
}
