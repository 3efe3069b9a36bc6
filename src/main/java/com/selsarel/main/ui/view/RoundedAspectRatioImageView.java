/*
 * Draws an image clipped to 12 dp rounded corners, with its height forced to 16:9 of the measured
 * width.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundedAspectRatioImageView extends AppCompatImageView {

	public final Path roundPath = new Path();
	public final RectF roundRect = new RectF();
	public final float cornerRadius;

	public RoundedAspectRatioImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs, 0);
		float density = context.getResources().getDisplayMetrics().density;
		// 12 dp in pixels; for example, 36 px at density 3.
		cornerRadius = 12f * density;
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The clip path is rebuilt on every size change so the rounded outline always matches the
		// view's bounds.
		roundRect.set(0, 0, w, h);
		roundPath.reset();
		roundPath.addRoundRect(roundRect, cornerRadius, cornerRadius, Path.Direction.CW);
		roundPath.close();
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Saving and restoring keeps the clip from applying to anything drawn after the image.
		final int saveCount = canvas.save();
		canvas.clipPath(roundPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		//使用宽度计算
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (width > 0) {
			// For example, a width of 1080 gives 607.5, which rounds to 608. EXACTLY overrides the
			// parent's height. With width 0, the parent's height spec is kept.
			height = Math.round(width * 9 / 16f);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
