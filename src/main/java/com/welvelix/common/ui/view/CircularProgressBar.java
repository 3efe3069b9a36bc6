/*
 * A round progress indicator with two modes. In determinate mode dispatchDraw strokes a full track
 * oval, then an arc from the top whose sweep is progress/max of 360 degrees, with an optional
 * filled oval behind the children. In indeterminate mode that ring is skipped and a child
 * ImageView shows an IndeterminateDrawable animation, which starts and stops as the mode, window
 * attachment and visibility change. onMeasure sizes the ring's bounds and onLayout sizes the
 * drawable, so both follow the view's size.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import widget.IndeterminateDrawable;
import app.ui3.ThemeAttrs;
import app.util2.DensityUtils;

public class CircularProgressBar extends FrameLayout {
    /**
     * Kept at 1 or more by setMax, which stops the sweep division in dispatchDraw from dividing by
     * zero; the default is 100.
     */
    public int max = 100;
    /**
     * Kept within 0..max by setProgress.
     */
    public int progress = 0;
    public boolean indeterminate = false;
    public int progressColor;
    public final int trackColor;
    public final int strokeWidth; // 笔触宽度，单位：像素
    public final int backgroundColor;
    public final Paint ringPaint, fillPaint;
    public final RectF ringBounds;
    public final ImageView imageView;
    public final IndeterminateDrawable indeterminateDrawable;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        boolean isRounded;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    ThemeAttrs.attrIdsC,
                    0,
                    0
            );
            try {
                // Without a track color attribute, the track is the progress color at alpha 48, so
                // the default 0xFF3A82BA gives 0x303A82BA, about 19% opaque.
                progressColor = typedArray.getColor(
                        4,
                        0xFF3A82BA
                );
                //noinspection ConstantConditions
                trackColor = typedArray.hasValue(3)
                        ? typedArray.getColor(3, 0x6451B0F9)
                        : Color.argb(
                                48,
                                Color.red(progressColor),
                                Color.green(progressColor),
                                Color.blue(progressColor)
                    );
                strokeWidth = typedArray.getDimensionPixelSize(
                        2,
                        DensityUtils.dpToPx(3)
                );
                isRounded = typedArray.getBoolean(
                        1,
                        false
                        );
                backgroundColor = typedArray.getColor(0, 0);
            } finally {
                typedArray.recycle();
            }
        } else {
            progressColor = 0xFF3A82BA;
            trackColor = 0x6451B0F9;
            strokeWidth = DensityUtils.dpToPx(3);
            backgroundColor = 0;
            isRounded = false;
        }

        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the ring's edges.
        ringPaint = new Paint(1);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        if (isRounded) {
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        ringBounds = new RectF();

        imageView = new ImageView(context);
        imageView.setLayoutParams(
                new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        addView(imageView);

        // The drawable shares the ring's colors: the track color and a one-entry color list
        // holding the progress color.
        indeterminateDrawable = new IndeterminateDrawable(getContext(), this);
        IndeterminateDrawable.State state = indeterminateDrawable.state;
        state.trackColor = trackColor;
        state.colors = new int[]{progressColor};
        state.colorIndex = 0;
        imageView.setImageDrawable(indeterminateDrawable);
        // Stays hidden in determinate mode until setIndeterminate(true) shows it.
        imageView.setVisibility(View.GONE);
        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        // The background oval is drawn before the children, and the ring after them.
        if (this.backgroundColor != Color.TRANSPARENT) {
            this.fillPaint.setColor(this.backgroundColor);
            canvas.drawOval(this.ringBounds, this.fillPaint);
        }

        super.dispatchDraw(canvas);

        // For example, progress 25 of max 100 sweeps 25 × 360 / 100 = 90 degrees, from twelve
        // o'clock to three o'clock, since positive sweeps run clockwise on Android's canvas.
        if (!this.indeterminate) {
            ringPaint.setColor(trackColor);
            canvas.drawOval(ringBounds, ringPaint);
            ringPaint.setColor(this.progressColor);
            canvas.drawArc(
                    this.ringBounds,
                    -90.0F, // 起始角度(0点方向逆时针旋转-90°)
                    (float) this.progress * 360.0F / this.max, // 要绘制的弧度 max为最大进度
                    false,
                    this.ringPaint // 画笔
            );
        }
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only an indeterminate, visible bar restarts its animation when attached, while detaching
        // always stops it.
        if (indeterminateDrawable != null && indeterminate && getVisibility() == View.VISIBLE) {
            indeterminateDrawable.setVisible(true, false);
            indeterminateDrawable.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (indeterminateDrawable != null) {
            indeterminateDrawable.stop();
            indeterminateDrawable.setVisible(false, false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sized to the shorter side, or to 50 dp when layout has not given a size yet.
        int length = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (length <= 0) {
            length = DensityUtils.dpToPx(50);
        }

        // The third argument is (length − 2 × stroke) / 2, for example 44 px for a 100 px side
        // with a 6 px stroke; the other arguments are multiples of the stroke width.
        indeterminateDrawable.configure(
                length,
                length,
                ((double)length - (double)(strokeWidth * 2)) / 2.0,
                strokeWidth,
                strokeWidth * 4,
                strokeWidth * 2
        );
        indeterminateDrawable.state.alpha = 255;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float strokeWidth = (float) this.strokeWidth;
        // The bounds are inset by half the stroke on every side so the stroke, which is centered
        // on the oval, stays inside the view: a 100 × 100 view with a 6 px stroke gets 3..97.
        float right = (float) this.getMeasuredWidth() - (float) this.strokeWidth / 2.0F;
        float bottom = (float) this.getMeasuredHeight() - (float) this.strokeWidth / 2.0F;
        this.ringBounds.set(
                strokeWidth / 2.0F,
                strokeWidth / 2.0F,
                right,
                bottom
        );
    }

    /**
     * Acts only on a change, either showing the image view and starting the drawable or hiding and
     * stopping it, then redraws so dispatchDraw adds or drops the ring.
     */
    public synchronized void setIndeterminate(boolean indeterminate) {
        if (indeterminate != this.indeterminate) {
            this.indeterminate = indeterminate;
            if (indeterminate) {
                imageView.setVisibility(VISIBLE);
                indeterminateDrawable.start();
            } else {
                imageView.setVisibility(GONE);
                indeterminateDrawable.stop();
            }
            invalidate();
        }
    }

    public void setMax(int max) {
        if (this.max != max) {
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            // Clamped against the current max, so call setMax first when changing both; 150 with
            // max 100 becomes 100, and -5 becomes 0.
            this.progress = Math.min(Math.max(0, progress), this.max);
            invalidate();
        }
    }

    /**
     * Updates both the determinate arc and the indeterminate drawable's single color; the track
     * color stays as it was set at construction.
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
        int[] colors = {color};
        IndeterminateDrawable.State state = this.indeterminateDrawable.state;
        state.colors = colors;
        state.colorIndex = 0;
        invalidate(); // 进度条显示的颜色
    }

    /**
     * Changes only the cap of the paint, and the new cap shows on the next redraw.
     */
    public void setStrokeCapRounded(boolean roundedCap) {
        if (roundedCap) {
            ringPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            ringPaint.setStrokeCap(Paint.Cap.BUTT);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (indeterminateDrawable != null) {
            // 0 is View.VISIBLE. Hiding stops the animation; showing again restarts it when
            // indeterminate.
            indeterminateDrawable.setVisible(visibility == 0, false);
            if (visibility != View.VISIBLE) {
                indeterminateDrawable.stop();
            } else if (indeterminate) {
                indeterminateDrawable.start();
            }

        }
    }
}
