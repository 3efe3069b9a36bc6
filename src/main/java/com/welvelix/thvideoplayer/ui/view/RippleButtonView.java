/*
 * Draws a clickable FrameLayout as a filled oval or rounded rectangle, with a press ripple painted
 * beneath its children. The constructor reads the shape, corner radius, colors and ripple switch
 * from XML attributes. onSizeChanged then sets the fill bounds and, for the rounded shape, the
 * outline path that dispatchDraw fills. A down touch starts a 300 ms animator whose listeners
 * receive this view. While pressed is true, dispatchDraw paints the ripple from the public radius,
 * alpha and center fields. setHighlighted swaps the fill between the default and highlight colors.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import floatingwindow.RippleAnimatorListener;
import floatingwindow.RippleUpdateListener;
import app.player.config.RippleStyleable;

public class RippleButtonView extends FrameLayout {
    public static final int SHAPE_OVAL = 0;
    /**
     * Only this exact value makes onSizeChanged build clipPath, while dispatchDraw fills that path
     * for any shape other than SHAPE_OVAL.
     */
    private static final int SHAPE_ROUND = 1;
    /**
     * The field initializer uses this as raw pixels, but with XML attributes present the fallback
     * treats it as dp, so at density 2 it becomes 40px.
     */
    private static final float DEFAULT_CORNER_RADIUS = 20f;

    public int shape = SHAPE_OVAL;
    public float cornerRadius = DEFAULT_CORNER_RADIUS;
    public int defaultColor = 0x52000000;
    public int highlightColor = 0xFFFFFFFF;
    public int rippleColor = 0x99FFFFFF;
    /**
     * The color dispatchDraw fills with; it starts as defaultColor once attributes are read and is
     * later changed only by setHighlighted.
     */
    public int currentColor;
    public boolean rippleEnabled = true;

    // Ripple effect
    public float rippleRadius = 0f;
    /**
     * A 0 to 1 fraction that dispatchDraw scales to a paint alpha, e.g. 0.5 gives 127.
     */
    public float rippleAlpha = 0f;
    public float rippleCenterX = 0f;
    public float rippleCenterY = 0f;
    /**
     * Replaced on every down touch, and cancelled on ACTION_CANCEL and on detach.
     */
    public ValueAnimator rippleAnimator;

    // Press detection
    public boolean pressed = false;
    /**
     * Remembered on ACTION_DOWN so ACTION_UP can measure how far the finger moved.
     */
    public float downX = 0f, downY = 0f;

    public final RectF bounds = new RectF();
    /**
     * Rounded-rectangle outline rebuilt for each new size and filled by dispatchDraw for the
     * rounded shape.
     */
    public final Path clipPath = new Path();
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        fillPaint.setStyle(Paint.Style.FILL);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(rippleColor);

        // With no attributes, as when built from code, the field defaults stay in effect.
        if (attrs != null) {
            // Indexes into the styleable array are positional, so they must match the attribute
            // order in RippleStyleable.toolbarAttrs.
            try (TypedArray array = context.obtainStyledAttributes(attrs, RippleStyleable.toolbarAttrs)) {
                shape = array.getInt(0, SHAPE_OVAL);
                // The fallback is the default radius taken as dp and converted to pixels.
                cornerRadius = array.getDimension(1,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CORNER_RADIUS,
                                getResources().getDisplayMetrics()));
                defaultColor = array.getColor(4, 0x52000000);
                highlightColor = array.getColor(3, 0xFFFFFFFF);
                rippleColor = array.getColor(5, 0x99_FFFFFF);
                rippleEnabled = array.getBoolean(2, true);
            }
        }

        currentColor = defaultColor;
        // Set again because the attributes may have replaced rippleColor after the first setColor
        // call.
        ripplePaint.setColor(rippleColor);

        setClickable(true);
        setFocusable(true);
        // With no background drawable, the only fill is the one dispatchDraw paints from
        // currentColor.
        setBackground(null);
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        fillPaint.setColor(currentColor);

        if (shape == SHAPE_OVAL) {
            canvas.drawOval(bounds, fillPaint);
        } else {
            canvas.drawPath(clipPath, fillPaint);
        }

        if (rippleEnabled && pressed && rippleRadius > 0f) {
            int alpha = (int) (rippleAlpha * 255);
            ripplePaint.setAlpha(alpha);

            if (shape == SHAPE_OVAL) {
                // The ripple limit is half the larger side, e.g. 50 for a 100x60 view; a larger
                // radius skips the circle entirely rather than cutting it off.
                float maxRadius = Math.max(getWidth(), getHeight()) / 2f;
                if (rippleRadius <= maxRadius) {
                    canvas.drawCircle(rippleCenterX, rippleCenterY, rippleRadius, ripplePaint);
                }
            } else {
                // The limit is half the diagonal, e.g. a 60x80 view has a diagonal of 100 and a
                // limit of 50.
                float maxRadius = (float) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight()) / 2f;
                if (rippleRadius <= maxRadius) {
                    // A square around the touch point, rounded with the same corner radius as the
                    // button; it is allocated on every frame that draws the ripple.
                    RectF rippleBounds = new RectF(
                            rippleCenterX - rippleRadius,
                            rippleCenterY - rippleRadius,
                            rippleCenterX + rippleRadius,
                            rippleCenterY + rippleRadius
                    );
                    canvas.drawRoundRect(rippleBounds, cornerRadius, cornerRadius, ripplePaint);
                }
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops ripple frames for a detached view; nulling it means later checks see no
        // animator.
        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }
    }
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);

        // The path depends on the size, so it is rebuilt here whenever the size changes.
        if (shape == SHAPE_ROUND) {
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // With the ripple or the view disabled there is no ripple and no direct tap click, only
        // the superclass behavior.
        if (!rippleEnabled || !isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // super still receives the down so it can set the press state and start the
                // long-press check.
                startRippleAnimation(downX, downY);
                return super.onTouchEvent(event); // continue propagation for click
            case MotionEvent.ACTION_MOVE:
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A release 6px right and 8px down gives a distance of exactly 10, which is not
                // below 10, so that case goes through super.
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // A release within 10px of the down point counts as a tap and clicks directly
                // instead of through the superclass, so the press state and pending tap and
                // long-press checks the superclass set on the down event are cleared here.
                if (distance < 10 && isClickable() && isEnabled()) {
                    cancelLongPress();
                    setPressed(false);
                    super.performClick();
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                if (rippleAnimator != null && rippleAnimator.isRunning()) {
                    rippleAnimator.cancel();
                }
                // Clearing these makes dispatchDraw's ripple condition false, so the next frame
                // shows only the fill.
                pressed = false;
                rippleRadius = 0f;
                rippleAlpha = 0f;
                return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    private void startRippleAnimation(float x, float y) {
        if (!rippleEnabled) return;

        // Cancelling a running ripple lets a new press restart it from zero at the new point.
        if (rippleAnimator != null && rippleAnimator.isRunning()) {
            rippleAnimator.cancel();
        }

        rippleCenterX = x;
        rippleCenterY = y;
        pressed = true;

        float maxRadius;
        if (shape == SHAPE_OVAL) {
            // This is the full size, halved when passed to the update listener to match the limits
            // in dispatchDraw, e.g. 100 for a 100x60 oval, so the listener gets 50.
            maxRadius = Math.max(getWidth(), getHeight());
        } else {
            maxRadius = (float) Math.sqrt(getWidth() * getWidth() + getHeight() * getHeight());
        }

        // Runs 0 to 1 over 300 ms, slowing toward the end; both listeners hold this view.
        rippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        rippleAnimator.setDuration(300);
        rippleAnimator.setInterpolator(new DecelerateInterpolator());
        rippleAnimator.addUpdateListener(new RippleUpdateListener(this, maxRadius / 2f));
        rippleAnimator.addListener(new RippleAnimatorListener(this));
        rippleAnimator.start();
    }

    public void setHighlighted(boolean highlighted) {
        // A white highlight color means no highlight is configured
        if (highlightColor == 0xFFFFFFFF) return;
        currentColor = highlighted ? highlightColor : defaultColor;
        invalidate();
    }
}
