/*
 * An AnimationListener whose start, end and repeat callbacks all do nothing, so attaching it adds
 * no behaviour.
 */
package app.ui;

import android.view.animation.Animation;

public final class EmptyAnimationListener implements Animation.AnimationListener {
  @Override public final void onAnimationStart(Animation animation) { }

  @Override public final void onAnimationEnd(Animation animation) { }

  @Override public final void onAnimationRepeat(Animation animation) { }
}
