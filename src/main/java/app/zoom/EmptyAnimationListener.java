/*
 * Implements Animation.AnimationListener with empty start, end and repeat callbacks, for places
 * that need a listener but no reaction.
 */
package app.zoom;

import android.view.animation.Animation;

public final class EmptyAnimationListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
