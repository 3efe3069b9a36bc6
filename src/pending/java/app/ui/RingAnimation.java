/*
 * Animation step for a RingDrawable: each frame sets the ring's trims and rotation from its
 * starting values and progress f, calling ring.apply() after each change, in one of two modes
 * chosen by drawable.isLooping.
 */
package app.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.applovin.impl.sdk.o1_2;

public final class RingAnimation extends Animation {
	public final RingDrawable drawable;
	public final RingDrawable.Ring ring;

	public RingAnimation(RingDrawable drawable, RingDrawable.Ring ring) {
		this.drawable = drawable;
		this.ring = ring;
	}

	@Override
	public final void applyTransformation(float f, Transformation transformation) {
		if (this.drawable.isLooping) {
			// Example: startingRotation 0.5 gives floor(0.5/0.8)+1 = 1.0.
			float targetRotation = (float) (Math.floor(this.ring.startingRotation / 0.8f) + 1.0);
			float startingEndTrim = this.ring.startingEndTrim;
			this.ring.endTrim = o1_2.b(this.ring.startingStartTrim, startingEndTrim, f, startingEndTrim);
			this.ring.apply();
			float startingRotation = this.ring.startingRotation;
			this.ring.rotation = o1_2.b(targetRotation, startingRotation, f, startingRotation);
			this.ring.apply();
			return;
		}
		// Stroke width over the ring's circumference, passed through Math.toRadians; it shortens
		// the start trim's 0.8 travel.
		float toRadians = (float) Math.toRadians(this.ring.strokeWidth / (this.ring.ringRadius * 6.283185307179586));
		float startingStartTrim = this.ring.startingStartTrim;
		float startingEndTrim = this.ring.startingEndTrim;
		float startingRotation = this.ring.startingRotation;
		float startTrim = RingDrawable.START_INTERPOLATOR.getInterpolation(f) * (0.8f - toRadians) + startingStartTrim;
		float endTrim = (RingDrawable.END_INTERPOLATOR.getInterpolation(f) * 0.8f) + startingEndTrim;
		// When the trims end up a full unit or more apart, start is placed half a unit past end.
		if (Math.abs(startTrim - endTrim) >= 1.0f) {
			startTrim = endTrim + 0.5f;
		}
		this.ring.startTrim = startTrim;
		this.ring.apply();
		this.ring.endTrim = endTrim;
		this.ring.apply();
		this.ring.rotation = (0.25f * f) + startingRotation;
		this.ring.apply();
		// Example: groupRotation 1 at f = 1 gives 720/5 + 144 = 288.
		this.drawable.rotation = ((this.drawable.groupRotation / 5.0f) * 720.0f) + (f * 144.0f);
		this.drawable.invalidateSelf();
		// Stops once the drawable's view is detached from any parent.
		if (this.drawable.view.getParent() == null) {
			this.drawable.stop();
		}
	}
}
