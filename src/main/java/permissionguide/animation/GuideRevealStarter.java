/*
 * Runnable that begins one loop of the permission guide animation on the view, but only while the
 * view's started flag is set. It cancels any earlier set and resets the intro and hand alphas. It
 * then plays the highlight, the hand fade-in and the hand slide in sequence, storing the set in
 * view.animatorSet, and hands off to GuideRevealEndListener. That listener posts a new starter
 * when its own steps finish, so the loop repeats.
 */
package permissionguide.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

/**
 * Starts the multi-step permission reveal animation:
 *   1. Highlight alpha fades in (250ms)
 *   2. Hand fades in (400ms)
 *   3. Hand slides up-left (1000ms)
 */
public final class GuideRevealStarter implements Runnable {

    public final RuntimePermissionGuideView view;

    public GuideRevealStarter(RuntimePermissionGuideView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.started) {
            // Returning here ends the loop, because no new set is built and nothing is posted.
            return;
        }
        Animator previous = view.animatorSet;
        if (previous != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise start GuideRevealEndListener's phase and schedule another loop.
            previous.removeAllListeners();
            view.animatorSet.cancel();
            view.animatorSet = null;
        }

        // Undoes the alphas left by the previous loop, where the intro and the hand were both
        // faded to 0; the hand then waits hidden for its fade-in step.
        view.permissionIntroView.setAlpha(1f);
        view.handImageView.setAlpha(0f);

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        alphaAnim.addUpdateListener(new GuideAlphaUpdater(view));

        ValueAnimator highlightAnim = ValueAnimator.ofInt(0, 255).setDuration(250);
        highlightAnim.addUpdateListener(new GuideHighlightAlphaUpdater(view));
        highlightAnim.addListener(new GuideAnimationStartListener(view));

        ValueAnimator translateAnim = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        translateAnim.setInterpolator(new DecelerateInterpolator(2f));
        translateAnim.addUpdateListener(new GuideTranslationUpdater(view));

        view.animatorSet = new AnimatorSet();
        view.animatorSet.playSequentially(highlightAnim, alphaAnim, translateAnim);
        view.animatorSet.addListener(new GuideRevealEndListener(view));
        view.animatorSet.start();
    }
}
