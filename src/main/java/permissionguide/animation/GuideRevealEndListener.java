/*
 * Runs the second half of each guide loop once the reveal set from GuideRevealStarter ends. It
 * resets the grant view and the mock toggle, then plays four steps in order. First the grant view
 * fades in over the intro view. Then the hand moves on from its revealed spot. Then the toggle
 * switches on while the hand fades out. Last, the grant view fades away. When the whole set ends
 * it posts a new GuideRevealStarter, so the guide repeats for as long as the view's started flag
 * stays set.
 */
package permissionguide.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;
import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

/**
 * At the end of the reveal animation: shows the grant permission view,
 * moves the hand and switches the mock toggle on, then fades the grant view out.
 * Then schedules the next reveal loop.
 */
public final class GuideRevealEndListener extends AnimatorListenerAdapter {

    public final RuntimePermissionGuideView view;

    public GuideRevealEndListener(RuntimePermissionGuideView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Shows the grant view above its siblings with no vertical offset; showAnim then drives
        // its alpha up from 0.
        view.grantPermissionView.setVisibility(View.VISIBLE);
        view.grantPermissionView.bringToFront();
        view.grantPermissionView.setTranslationY(0f);

        // Resets the mock toggle to active, unchecked and at zero progress, with fixed track and
        // thumb colours, undoing the checked state left by the previous loop; postInvalidate
        // redraws it.
        ToggleView toggle = view.togglePermissionView;
        toggle.inactive = false;
        toggle.checked = false;
        toggle.progress = 0f;
        toggle.trackPaint.setColor(-5197648);
        toggle.thumbPaint.setColor(-7960954);
        toggle.postInvalidate();
        // Turns on the ripple, which showAnim then drives through setFraction.
        view.rippleDescView.rippleEnabled = true;

        // Over 400 ms this step fades the grant view in and the intro view out in step, so the
        // intro alpha is always 1 minus the grant alpha. With the accelerate curve, halfway
        // through the time the value is 0.25: grant 0.25, intro 0.75.
        ValueAnimator showAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        showAnim.setInterpolator(new AccelerateInterpolator());
        showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float v = (float) anim.getAnimatedValue();
                view.grantPermissionView.setAlpha(v);
                view.rippleDescView.setFraction(v);
                view.permissionIntroView.setAlpha(1f - v);
            }
        });
        showAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the highlight set by GuideAnimationStartListener once the grant view is
                // fully shown.
                view.rippleDescView.highlightEnabled = false;
            }
        });

        // The hand starts where GuideTranslationUpdater left it, at (-60, -40) dp, and moves a
        // further (76, -120) dp, ending at (16, -160) dp. At density 2 that runs from (-120, -80)
        // px to (32, -320) px.
        float density = view.density;
        float offsetX = -60f * density;
        float offsetY = -40f * density;
        final float grantX = 76f * density;
        final float grantY = -120f * density;

        ValueAnimator toGrantAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(1100);
        toGrantAnim.setInterpolator(new DecelerateInterpolator(2f));
        toGrantAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                // getAnimatedFraction already includes the decelerate curve, so the hand moves
                // fast at first and then eases in.
                float fraction = anim.getAnimatedFraction();
                view.handImageView.setTranslationX(offsetX + fraction * grantX);
                view.handImageView.setTranslationY(offsetY + fraction * grantY);
            }
        });

        // Over 500 ms this step slides the toggle to on while fading the hand out, so the hand is
        // gone when the switch reaches the end.
        ValueAnimator moveAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        moveAnim.setInterpolator(new AccelerateInterpolator());
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float fraction = anim.getAnimatedFraction();
                view.togglePermissionView.setProgress(fraction);
                view.handImageView.setAlpha(1f - fraction);
            }
        });
        moveAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Marks the toggle inactive and zeroes its progress before the first setProgress
                // call of this step.
                ToggleView toggleView = view.togglePermissionView;
                toggleView.inactive = true;
                toggleView.progress = 0f;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the toggle checked and moves the hand back to zero translation for the
                // next loop. Its alpha is 0 here, and GuideRevealStarter fades it in again.
                view.togglePermissionView.checked = true;
                view.handImageView.setTranslationX(0f);
                view.handImageView.setTranslationY(0f);
                view.grantPermissionView.setVisibility(View.VISIBLE);
            }
        });

        // After a 150 ms pause this fades the grant view out over 500 ms. The view stays VISIBLE
        // at alpha 0 until the next loop.
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(view.grantPermissionView, View.ALPHA, 1f, 0f);
        hideAnim.setDuration(500);
        hideAnim.setStartDelay(150);

        AnimatorSet set = new AnimatorSet();
        // The steps run one after another: 400 + 1100 + 500 + (150 + 500) ms, 2650 ms in all.
        set.playSequentially(showAnim, toGrantAnim, moveAnim, hideAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation2) {
                // Posts the next loop instead of starting it inside this callback;
                // GuideRevealStarter returns without animating once view.started is false.
                view.post(new GuideRevealStarter(view));
            }
        });
        set.start();
    }
}
