/*
 * When a ripple button's animation ends, clears its pressed flag and zeroes the ripple radius and
 * alpha, leaving no ripple state for the next press.
 */
package floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelix.thvideoplayer.ui.view.RippleButtonView;

public final class RippleAnimatorListener extends AnimatorListenerAdapter {
    public final RippleButtonView view;
    public RippleAnimatorListener(RippleButtonView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.pressed = false;
        view.rippleRadius = 0f;
        view.rippleAlpha = 0f;
    }
}
