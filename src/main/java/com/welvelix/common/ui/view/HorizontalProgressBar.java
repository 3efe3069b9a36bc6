/*
 * Draws a horizontal progress bar: a background fill across the whole view, then a foreground fill
 * whose width is progress/max of the view width. In RTL layouts the foreground is anchored to the
 * right edge instead of the left. Colors, progress and the rounded mode come from XML attributes
 * or from the setters. The color, max and progress setters call invalidate so that onDraw repaints
 * with the new values. In rounded mode both layers are the same pill-shaped rect, and the
 * foreground is clipped to the progress width, so its leading end stays round.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.AppUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public class HorizontalProgressBar extends View {
    public int backgroundColor;
    public int foregroundColor;
    /**
     * Defaults to 100 and is not read from XML; setMax keeps it at least 1, so the divisions in
     * onDraw never divide by zero.
     */
    public int max = 100;
    public int progress = 0;
    public boolean useRoundRect = false;
    public final Paint paint;
    public final RectF rect = new RectF();
    public final Path path = new Path();

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar, 0, 0);
            try {
                // The XML progress is stored as given, without clamping to max.
                backgroundColor = typedArray.getColor(R.styleable.HorizontalProgressBar_hpb_background_color, 0x6451B0F9);
                foregroundColor = typedArray.getColor(R.styleable.HorizontalProgressBar_hpb_foreground_color, 0xFF3A82BA);
                progress = typedArray.getInt(R.styleable.HorizontalProgressBar_hpb_progress, 0);
                useRoundRect = typedArray.getBoolean(R.styleable.HorizontalProgressBar_hpb_use_round_rect, false);
            } finally {
                typedArray.recycle();
            }
        } else {
            backgroundColor = 0x6451B0F9;
            foregroundColor = 0xFF3A82BA;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        // Float division keeps fractions that integer division would drop, e.g. progress 30, max
        // 100, width 200 gives 0.3 * 200 = 60 px instead of 0.
        int progressWidth = (int) (progress * 1.0f / max * viewWidth);
        int viewHeight = getHeight();
        if (useRoundRect) {
            // Half the height gives semicircular ends; the integer division rounds down first, so
            // height 9 gives radius 4.
            float radius = viewHeight / 2;
            paint.setColor(backgroundColor);
            rect.left = 0;
            rect.top = 0;
            rect.right = viewWidth;
            rect.bottom = viewHeight;
            canvas.drawRoundRect(rect, radius, radius, paint);
            // The path is reused on every draw, so it must be cleared or the rectangles from
            // earlier frames would pile up in the clip.
            path.reset();
            if (AppUtils.isRtlLayout(getContext())) {
                path.addRect(viewWidth - progressWidth, 0, viewWidth, viewHeight, Path.Direction.CW);
            } else {
                path.addRect(0, 0, progressWidth, viewHeight, Path.Direction.CW);
            }
            // The clip limits the second round rect to the progress area, so the foreground keeps
            // the rounded shape at the anchored end and is cut straight at the progress edge.
            canvas.clipPath(path);
            paint.setColor(foregroundColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            paint.setColor(foregroundColor);
            if (AppUtils.isRtlLayout(getContext())) {
                float progressPercentage = progress * 1.0f / max;
                // In RTL the fill runs from the right edge inward, e.g. width 200 and 30% gives
                // left = 200 - 60 = 140 and right = 200.
                canvas.drawRect(viewWidth - progressPercentage * viewWidth, 0, viewWidth, viewHeight, paint);
            } else {
                canvas.drawRect(0, 0, viewWidth * (progress * 1.0f / max), viewHeight, paint);
            }
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        invalidate();
    }

    public void setMax(int max) {
        // Only a changed value triggers a redraw; zero or negative input is stored as 1. The
        // current progress is not re-clamped when max shrinks.
        if (this.max != max) {
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            // Clamps to [0, max], e.g. with max 100, 150 becomes 100 and -5 becomes 0. The
            // equality check compares against the raw input, so repeating an out-of-range value
            // still redraws.
            this.progress = Math.min(Math.max(0, progress), max);
            invalidate();
        }
    }

    /**
     * No invalidate here, so the new mode shows only on the next redraw triggered elsewhere.
     */
    public void setUseRoundRect(boolean useRoundRect) {
        this.useRoundRect = useRoundRect;
    }
}
