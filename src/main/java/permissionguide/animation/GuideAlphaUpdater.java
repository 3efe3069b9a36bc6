/*
 * Animator listener that copies each float value from its animator into the alpha of the guide
 * view's hand image.
 */
package permissionguide.animation;

import android.animation.ValueAnimator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

/** Updates the hand ImageView alpha during fade-in. */
public final class GuideAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final RuntimePermissionGuideView view;

    public GuideAlphaUpdater(RuntimePermissionGuideView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        // Casts to float, so this listener must be attached to an ofFloat animator; an int
        // animator would throw ClassCastException.
        view.handImageView.setAlpha((float) anim.getAnimatedValue());
    }
}
