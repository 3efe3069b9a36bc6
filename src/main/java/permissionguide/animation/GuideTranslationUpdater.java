/*
 * Update listener that moves the hand image in a straight line from no offset toward (-60, -40)
 * dp, using the view's density as read at construction.
 */
package permissionguide.animation;

import android.animation.ValueAnimator;

import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

/** Slides the hand up and to the left during the reveal. */
public final class GuideTranslationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final RuntimePermissionGuideView view;
    public final float offsetX; // -60 * density
    public final float offsetY; // -40 * density

    public GuideTranslationUpdater(RuntimePermissionGuideView view) {
        this.view = view;
        // Density is read once, so the offsets do not follow later density changes.
        float density = view.density;
        offsetX = -60f * density;
        offsetY = -40f * density;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        // This is the interpolated fraction; for example, 0.5 at density 3 puts the hand at (-90,
        // -60) px.
        float fraction = anim.getAnimatedFraction();
        view.handImageView.setTranslationX(fraction * offsetX);
        view.handImageView.setTranslationY(fraction * offsetY);
    }
}
