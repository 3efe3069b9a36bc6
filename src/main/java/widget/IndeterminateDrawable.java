/*
 * Draws an indeterminate progress ring: an optional track circle under a rotating arc that
 * lengthens and shortens. A repeating linear ValueAnimator drives the ring, and each update
 * recomputes the sweep and rotation and redraws both this drawable and the host view. Each time
 * the animator repeats, the arc moves on to the next colour. The host fills State and calls
 * configure before drawing, and start and stop run or halt the animator.
 */
package widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The spinning ring of an indeterminate circular progress: an arc that turns and grows and
 * shrinks over a track circle, in state.colors (switching color each cycle).
 */
public final class IndeterminateDrawable extends Drawable implements Animatable {

    /**
     * One cycle in milliseconds: one full turn, one grow-and-shrink of the arc, and one colour.
     */
    private static final long CYCLE_DURATION = 1332L;

    /**
     * What the ring is drawn with; the host view sets these fields directly.
     */
    public static final class State {
        public int trackColor;
        /**
         * An empty array draws no arc, though the track is still drawn when trackColor is set.
         */
        public int[] colors = new int[0];
        public int colorIndex;
        public int alpha = 255;
        public float strokeWidth;
        /**
         * A value of 0 or less makes draw fit the radius to the bounds instead.
         */
        public double centerRadius;
    }

    public final State state = new State();

    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator;
    private float rotation;
    private float sweep;
    private int width;
    private int height;

    public IndeterminateDrawable(@NonNull Context context, @NonNull View parent) {
        this.parent = parent;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            // At fraction 0.25 the sweep is 10 + 260 × 0.5 = 140 degrees and the rotation is 90
            // degrees; at 0.5 the sweep peaks and the rotation is 180.
            float fraction = (float) animation.getAnimatedValue();
            // The arc grows to 270 degrees in the first half of a cycle and shrinks back in the
            // second, while the whole ring turns once.
            sweep = 10f + 260f * (fraction < 0.5f ? fraction * 2f : (1f - fraction) * 2f);
            rotation = 360f * fraction;
            invalidateSelf();
            // invalidateSelf only reaches a Drawable.Callback if one is attached, so the host view
            // is invalidated directly.
            this.parent.invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                if (state.colors.length > 0) {
                    // With three colours the index runs 0, 1, 2, 0; draw also takes the modulo, so
                    // an index the host set too high still works.
                    state.colorIndex = (state.colorIndex + 1) % state.colors.length;
                }
            }
        });
    }

    /**
     * Sizes the ring: the drawable's size, the radius of the ring's centre line and its stroke.
     * The arrow sizes are accepted for callers that pass them; the ring draws no arrow.
     */
    public void configure(double width, double height, double centerRadius, double strokeWidth,
                          float arrowWidth, float arrowHeight) {
        // Rounding up means a fractional size is never cut short, so 23.2 becomes 24.
        this.width = (int) Math.ceil(width);
        this.height = (int) Math.ceil(height);
        state.centerRadius = centerRadius;
        state.strokeWidth = (float) strokeWidth;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // With 48×48 bounds, a stroke of 4 and no centerRadius, the radius is 24 − 4 = 20.
        float radius = state.centerRadius > 0
                ? (float) state.centerRadius
                : Math.min(bounds.width(), bounds.height()) / 2f - state.strokeWidth;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(state.strokeWidth);

        // A track colour of 0 skips the track. The track's alpha is the lower of the drawable
        // alpha and the colour's own alpha, so a faint track colour stays faint.
        if (state.trackColor != 0) {
            paint.setColor(state.trackColor);
            paint.setAlpha(Math.min(state.alpha, paint.getAlpha()));
            canvas.drawOval(arcBounds, paint);
        }
        if (state.colors.length > 0) {
            paint.setColor(state.colors[state.colorIndex % state.colors.length]);
            paint.setAlpha(state.alpha);
            // Subtracting 90 degrees starts the arc at the top of the ring rather than at three
            // o'clock.
            canvas.drawArc(arcBounds, rotation - 90f, sweep, false, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        state.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return state.alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // Without this guard, calling start during a cycle would restart the animator at fraction
        // 0 and make the arc jump.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // The update listener stops firing after cancel, so the arc is reset here by hand.
        animator.cancel();
        rotation = 0f;
        sweep = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
