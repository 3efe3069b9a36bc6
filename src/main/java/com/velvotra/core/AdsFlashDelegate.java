/*
 * Draws a bright diagonal stroke that sweeps left to right across a host view, fading in and then
 * out, and pauses two seconds between sweeps. The host calls init first, then calls onDraw from
 * dispatchDraw on every frame. onDraw advances the stroke and asks for the next frame with
 * postInvalidate. A delayed Runnable ends each pause. mIsInFlashingGap and mFlashingX carry the
 * animation state from one frame to the next.
 */
package com.velvotra.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * A turn on/off able flashing effect on views.
 * <p>
 * Add following code to your custom view:
 * <p>
 * AdsFlashDelegate mFlashDelegate;
 *
 * <code>
 *
 *      @Override
 *      protected void onDetachedFromWindow() {
 *          if (mFlashDelegate != null) {
 *              mFlashDelegate.onDetachedFromWindow();
 *          }
 *          super.onDetachedFromWindow();
 *      }
 *
 *      @Override
 *      protected void dispatchDraw(Canvas canvas) {
 *          super.dispatchDraw(canvas);
 *          if (mFlashDelegate != null) {
 *              mFlashDelegate.onDraw(canvas);
 *          }
 *      }
 *
 * </code>
 */
@Deprecated(since = "Use FlashButton in lib UI instead")
class AdsFlashDelegate {
    private Path mPath;
    private Paint mPaint;
    private View mView;
    private int mFlashingXStep;

    private int mFlashingX = 0;
    private boolean mIsInFlashingGap = false;
    private boolean mIsFirstTime = true;
    private boolean mFlashEnabled;

    private static final double MIDDLE_POINT_RATIO = 0.3;
    private static final double MIN_ALPHA_RATIO = 0.1;
    private static final double MAX_ALPHA_RATIO = 0.3;
    private static final int FLASHING_WIDTH = 100;
    private static final int OFFSET = 50;

    public AdsFlashDelegate() {
    }

    public void init(Context context, View view) {
        mView = view;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(FLASHING_WIDTH);
        mPath = new Path();
        // mFlashingXStep is how far the stroke moves per frame: 8 dp converted to pixels.
        mFlashingXStep = AdsUtils.dpToPx(context, 8);
        mFlashEnabled = context.getResources().getBoolean(R.bool.ads_flash_enabled_default_value);
    }

    public void onDetachedFromWindow() {
        if (mView != null) {
            mView.removeCallbacks(mPostDelayRunnable);
        }
        // mIsFirstTime is not reset, so once the first draw has happened, reattaching resumes the
        // sweep from its current position without the opening pause.
        mIsInFlashingGap = false;
    }

    public void onDraw(Canvas canvas) {
        // mView is read without a null check, so init must run before the first draw.
        if (!mView.isEnabled() || !mFlashEnabled || mIsInFlashingGap) {
            return;
        }

        int width = mView.getWidth();
        int height = mView.getHeight();
        // The first draw paints nothing; it only parks the stroke left of the view and starts a
        // two-second pause.
        if (mIsFirstTime) {
            mIsFirstTime = false;
            mFlashingX = -height;
            mIsInFlashingGap = true;
            mView.postDelayed(mPostDelayRunnable, 2000);
        } else {
            mPath.reset();
            mPath.moveTo(mFlashingX - OFFSET, height + OFFSET);
            // Both ends shift by height plus 100 on each axis, so the line stays at 45 degrees
            // whatever the view size.
            mPath.lineTo(mFlashingX + height + OFFSET, -OFFSET);
            mPath.close();

            // Alpha rises from 0.1 to 0.3 up to this point and then falls. With width 300 and
            // height 100, the point is 500 × 0.3 − 100 = 50, so alpha is 0.1 at x = −100, 0.3 at
            // 50, and back to 0.1 at 400.
            double maxAlphaPoint = (width + height * 2) * MIDDLE_POINT_RATIO - height;
            double alphaRatio;
            if (mFlashingX < maxAlphaPoint) {
                alphaRatio = MIN_ALPHA_RATIO + (mFlashingX + height) / (maxAlphaPoint + height) * (MAX_ALPHA_RATIO - MIN_ALPHA_RATIO);
            } else {
                alphaRatio = MAX_ALPHA_RATIO - (mFlashingX - maxAlphaPoint) / (width - maxAlphaPoint + height) * (MAX_ALPHA_RATIO - MIN_ALPHA_RATIO);
            }

            mPaint.setAlpha((int) (255 * alphaRatio));
            canvas.drawPath(mPath, mPaint);

            mFlashingX += mFlashingXStep;
            // Once the stroke is fully past the right edge, it resets and pauses; otherwise
            // postInvalidate schedules the next frame.
            if (mFlashingX >= width + height + OFFSET) {
                mFlashingX = -height;
                mIsInFlashingGap = true;
                mView.postDelayed(mPostDelayRunnable, 2000);
            } else {
                mView.postInvalidate();
            }
        }
    }

    private final Runnable mPostDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mIsInFlashingGap = false;
            if (mView != null) {
                mView.postInvalidate();
            }
        }
    };

    public boolean isFlashEnabled() {
        return mFlashEnabled;
    }

    /**
     * The invalidate restarts drawing, because onDraw stops posting frames while flashing is
     * disabled.
     */
    public void setFlashEnabled(boolean enabled) {
        mFlashEnabled = enabled;
        if (mView != null) {
            mView.invalidate();
        }
    }

    @ColorInt
    public int getFlashColor() {
        return mPaint.getColor();
    }

    /**
     * Only the RGB part of the color shows while flashing, because onDraw overwrites the alpha
     * with setAlpha on every frame.
     */
    public void setFlashColor(@ColorInt int color) {
        mPaint.setColor(color);
    }
}
