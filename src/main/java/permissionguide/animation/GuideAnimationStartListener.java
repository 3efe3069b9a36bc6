/*
 * Listener that turns on the ripple view's highlight flag when the animator it is attached to
 * starts.
 */
package permissionguide.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

/** Activates the ripple highlight at the very start of the animation. */
public final class GuideAnimationStartListener extends AnimatorListenerAdapter {

    public final RuntimePermissionGuideView view;

    public GuideAnimationStartListener(RuntimePermissionGuideView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // GuideRevealEndListener clears the flag again when its show step ends.
        view.rippleDescView.highlightEnabled = true;
    }
}
