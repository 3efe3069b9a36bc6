/*
 * Relays a child drawable's redraw and scheduling calls to the owning RingDrawable, so
 * invalidating or animating the child redraws and schedules the owner. The drawable argument is
 * ignored, so every drawable using this callback affects the same owner.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class DrawableCallbackDelegate implements Drawable.Callback {
	public final RingDrawable owner;

	public DrawableCallbackDelegate(RingDrawable owner) {
		this.owner = owner;
	}

	@Override
	public final void invalidateDrawable(@NonNull Drawable drawable) {
		this.owner.invalidateSelf();
	}

	@Override
	public final void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long j) {
		this.owner.scheduleSelf(runnable, j);
	}

	@Override
	public final void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
		this.owner.unscheduleSelf(runnable);
	}
}
