package app.animation;

import android.animation.ValueAnimator;

/**
 * Forwards each animator frame to listener. A new ResultCallback2 is built every frame from the
 * same source and the animator.
 */
public final class AnimatorUpdateForwarder implements ValueAnimator.AnimatorUpdateListener {
    public final ContentState listener;
    public final ResultCallback2 source;

    public AnimatorUpdateForwarder(ContentState listener, ResultCallback2 source) {
        this.listener = listener;
        this.source = source;
    }

    // Builds the next state from the animator's current value and hands it to the listener.
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ResultCallback2 updated = ResultCallback2.Factory.create(new AnimatedStateBuilder(this.source, valueAnimator));
        this.listener.update(updated);
    }
}
