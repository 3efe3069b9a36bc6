/*
 * Update listener that feeds an integer animator's values into the ripple view's highlight alpha.
 */
package permissionguide.animation;

import android.animation.ValueAnimator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

/** Updates the ripple view's highlight alpha during the flash-in phase. */
public final class GuideHighlightAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final RuntimePermissionGuideView view;

    public GuideHighlightAlphaUpdater(RuntimePermissionGuideView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        // Casts to int, so it must be attached to an ofInt animator, such as the 0 to 255 one in
        // GuideRevealStarter.
        view.rippleDescView.setHlAlpha((int) anim.getAnimatedValue());
    }
}
