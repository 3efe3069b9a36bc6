/*
 * Drives the repeat cycle of a PlaylistDetectedTask ring animation. Each repeat saves the ring's
 * trims and rotation as the next cycle's starting values, steps to the next color and counts
 * rotations, while a pending finish instead resets the duration.
 */
package app.ui;

import android.view.animation.Animation;

public final class RingAnimationListener implements Animation.AnimationListener {
  public final PlaylistDetectedTask owner;

  public final PlaylistDetectedTask.Ring animPosition;

  public RingAnimationListener(PlaylistDetectedTask task, PlaylistDetectedTask.Ring point) {
    this.owner = task;
    this.animPosition = point;
  }

  @Override public final void onAnimationStart(Animation animation) {
    this.owner.rotationCount = 0.0F;
  }

  @Override public final void onAnimationEnd(Animation animation) {  }

  @Override public final void onAnimationRepeat(Animation animation) {
    PlaylistDetectedTask.Ring ring = this.animPosition;
    ring.startingStartTrim = ring.startTrim;
    ring.startingEndTrim = ring.endTrim;
    ring.startingRotation = ring.rotation;
    // Wraps through the palette, e.g. with 3 colors index 2 becomes 0; colors must not be empty,
    // or the modulo throws ArithmeticException.
    ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;
    ring.startTrim = ring.startingEndTrim;
    ring.updateColor();
    PlaylistDetectedTask drawable = this.owner;
    if (drawable.finishing) {
      drawable.finishing = false;
      animation.setDuration(1333L);
    } else {
      // Counts 0 to 4 and wraps, since 4 + 1 gives 5 % 5 = 0; onAnimationStart resets it to 0.
      drawable.rotationCount = (drawable.rotationCount + 1.0F) % (float) 5;
    }
  }
}
