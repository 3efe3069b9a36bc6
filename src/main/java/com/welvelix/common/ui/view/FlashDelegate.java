/*
 * Draws a translucent diagonal band that sweeps left to right across a host view, then pauses two
 * seconds before the next sweep. The host calls init once, then calls onDraw from its own drawing
 * and forwards the window callbacks. Each drawn frame moves the band by a fixed pixel step and
 * calls postInvalidate to request the next frame. mIsInFlashingGap is shared by onDraw, the
 * delayed runnable and the window callbacks: while it is set onDraw draws nothing, and the
 * runnable clears it to resume.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.ColorInt;

import com.welvelix.common.util.DensityUtils;

/**
 * 为 {@link android.view.View} 绘制闪光效果, 在宿主 View 的 onDraw 中调用 {@link #onDraw(Canvas)}
 */
public class FlashDelegate {
    public final static float DEFAULT_FLASHING_X_STEP_DP = 8.0f;
    private final static double MAX_ALPHA_RATIO = 0.3;
    private final static double MIN_ALPHA_RATIO = 0.1;
    private final static double MIDDLE_POINT_RATIO = 0.3;

    // 闪光条的宽度
    private final static int FLASHING_WIDTH = 100;
    // 闪光条的偏移量
    private final static int OFFSET = 50;

    private View mView;
    private Path mPath;
    private Paint mPaint;
    private int mFlashingX = 0;
    private float mFlashingXStep;

    private boolean mIsInFlashingGap = false;
    private boolean mIsFirstTime = true;

    private boolean mFlashEnabled = true;

    public FlashDelegate() {

    }

    public void init(Context context, View view) {
        init(context, view, DEFAULT_FLASHING_X_STEP_DP);
    }

    public void init(Context context, View view, float flashingXStepDp) {
        mView = view;
        mFlashingXStep = DensityUtils.dpToPx(flashingXStepDp);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(FLASHING_WIDTH);
        mPath = new Path();
    }

    public void setFlashColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    @ColorInt
    public int getFlashColor() {
        return mPaint.getColor();
    }

    public void onAttachedToWindow() {
        mIsInFlashingGap = false;
    }

    public void onDetachedFromWindow() {
        if (mView != null) {
            mView.removeCallbacks(mPostDelayRunnable);
        }
        // The removed runnable can no longer end a pause, so the gap is cleared here.
        mIsInFlashingGap = false;
    }

    public void onDraw(Canvas canvas) {
        if (!mView.isEnabled() || !mFlashEnabled) {
            return;
        }

        if (mIsInFlashingGap) {
            return;
        }

        int w = mView.getWidth();
        int h = mView.getHeight();
        // The first draw of this delegate draws nothing; it only parks the band at -h and starts
        // the initial two-second pause.
        if (mIsFirstTime) {
            mIsFirstTime = false;
            mIsInFlashingGap = true;
            mFlashingX = -h;
            mView.postDelayed(mPostDelayRunnable, 2000L);
        } else {
            mPath.reset();
            // A 45-degree line from lower left to upper right, extended by OFFSET past the top and
            // bottom so the wide stroke still covers the corners.
            mPath.moveTo(mFlashingX - OFFSET, h + OFFSET);
            mPath.lineTo(mFlashingX + h + OFFSET, -OFFSET);
            mPath.close();

            // Alpha rises linearly from 0.1 at x = -h to 0.3 at minAlphaSign, then falls back to
            // 0.1 at x = w + h. For w 200 and h 50, minAlphaSign is 300 * 0.3 - 50 = 40, so x -50
            // gives 0.1, x 40 gives 0.3 and x 250 gives 0.1.
            double minAlphaSign = (w + h * 2) * MIDDLE_POINT_RATIO - h;
            double alpha;
            if (mFlashingX < minAlphaSign) {
                alpha = ((mFlashingX + h)) / (minAlphaSign + h) * (MAX_ALPHA_RATIO - MIN_ALPHA_RATIO) + MIN_ALPHA_RATIO;
            } else {
                alpha = MAX_ALPHA_RATIO - ((mFlashingX - minAlphaSign) / (w - minAlphaSign + h)) * (MAX_ALPHA_RATIO - MIN_ALPHA_RATIO);
            }

            mPaint.setAlpha((int) (alpha * 255));
            canvas.drawPath(mPath, mPaint);
            mFlashingX += mFlashingXStep;

            // Once the band is past the right edge it resets to -h and waits two seconds;
            // otherwise the next frame is requested.
            if (mFlashingX >= w + h + OFFSET) {
                mFlashingX = -h;
                mIsInFlashingGap = true;
                mView.postDelayed(mPostDelayRunnable, 2000L);
            } else {
                mView.postInvalidate();
            }
        }

    }

    private final Runnable mPostDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mIsInFlashingGap = false;
            if(mView != null) {
                mView.postInvalidate();
            }
        }
    };

    /**
     * The invalidate lets a re-enabled delegate resume, because a disabled onDraw returns without
     * requesting further frames.
     */
    public void setFlashEnabled(boolean enabled) {
        mFlashEnabled = enabled;
        if (mView != null) {
            mView.invalidate();
        }
    }

    public boolean isFlashEnabled() {
        return mFlashEnabled;
    }
}
