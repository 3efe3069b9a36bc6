/*
 * Holds the paint, path and radius used to draw on a FlashButton, plus a runnable that requests a
 * redraw through postInvalidate.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.welvelix.common.ui.view.FlashButton;

import app.util2.DensityUtils;

public final class FlashButtonRenderer {

	public Paint paint;
	public Path path;
	public int progress = 0;
	/**
	 * Cleared each time invalidateRunnable runs.
	 */
	public boolean isPostScheduled = false;
	public float radius;
	public FlashButton flashButton;
	public boolean isVisible = true;
	public boolean isEnabled = true;
	public final Runnable invalidateRunnable = new Runnable() {
		@Override
		public void run() {
			isPostScheduled = false;
			if (flashButton != null) {
				flashButton.postInvalidate();
			}
		}
	};

	public final void init(FlashButton flashButton, float progress) {
		this.flashButton = flashButton;
		// The float argument, taken as dp and converted to pixels, sets radius; the progress field
		// keeps its value.
		radius = DensityUtils.dpToPx(progress);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(100f);
		path = new Path();
	}
}
