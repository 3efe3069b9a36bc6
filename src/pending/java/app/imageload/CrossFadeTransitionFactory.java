/*
 * Chooses a transition from where the image came from: memory-cache hits get none, and every other
 * source shares one lazily made CrossFadeTransition.
 */
package app.imageload;

import android.graphics.drawable.Drawable;

import app.imageload.source.DataSource;

public final class CrossFadeTransitionFactory implements TransitionFactory<Drawable> {
    public CrossFadeTransition crossFadeTransition;

    @Override
    public Transition createTransition(DataSource dataSource) {
        if (dataSource == DataSource.MEMORY_CACHE) {
            // Images from the memory cache are shown at once, without animation.
            return NoTransition.noTransition;
        }

        if (crossFadeTransition == null) {
            crossFadeTransition = new CrossFadeTransition();
        }

        return crossFadeTransition;
    }


}
