/*
 * An ImageView that shows a MaterialProgressDrawable spinner, by default over an elevated circle,
 * and scales it in and out as loading starts and stops. init reads the style attributes. Every
 * onLayout pushes colors and sizes derived from the measured size into the drawable and sets it as
 * the image again. startLoading and stopLoading drive mIsPlayingLoading, which the visibility and
 * window callbacks check so the spinner animates only while loading, visible and attached.
 * stopLoading holds back the shrink until the spinner has shown for at least 600 ms.
 */
package com.welvelix.common.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.welvelix.common.ui.R;

public class LoadingProgressBar extends AppCompatImageView {

    private static final int STROKE_WIDTH_LARGE = 3;
    private static final int DEFAULT_CIRCLE_DIAMETER = 56;
    private static final int DEFAULT_CIRCLE_BG_LIGHT = 0xFFFAFAFA;
    private static final int SHADOW_ELEVATION = 4;
    /**
     * Shortest time, in ms, between startLoading and the shrink animation started by stopLoading.
     */
    private static final long MIN_LOADING_TIME_MS = 600;

    private MaterialProgressDrawable mProgressDrawable;
    private int mProgressStokeWidth;
    private int mBackGroundColor;
    private int[] mColors = {Color.BLACK};
    private int mInnerRadius;
    private final ShapeDrawable mBgCircle = new ShapeDrawable(new OvalShape());
    private boolean mCircleBackgroundEnabled;
    private boolean mIsPlayingLoading = false;
    private long mStartLoadingTime = 0;

    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressBar, defStyleAttr, 0);

        final float density = getContext().getResources().getDisplayMetrics().density;

        mBackGroundColor = a.getColor(R.styleable.LoadingProgressBar_lpb_background_color, DEFAULT_CIRCLE_BG_LIGHT);
        // When no progress color is given, the default is black, so the spinner stands out
        // against the light background.
        mColors = new int[]{a.getColor(R.styleable.LoadingProgressBar_lpb_progress_color, Color.BLACK)};
        // -1 by default, which makes onLayout derive the inner radius from the circle size.
        mInnerRadius = a.getDimensionPixelOffset(R.styleable.LoadingProgressBar_lpb_inner_radius, -1);
        // The default stroke is 3 dp truncated to whole pixels, so 8 px at density 2.75.
        mProgressStokeWidth = a.getDimensionPixelOffset(R.styleable.LoadingProgressBar_lpb_progress_stoke_width, (int) (STROKE_WIDTH_LARGE * density));
        mCircleBackgroundEnabled = true;

        a.recycle();

        mProgressDrawable = new MaterialProgressDrawable(getContext(), this);
        super.setImageDrawable(mProgressDrawable);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final float density = getContext().getResources().getDisplayMetrics().density;
        final int diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        // With a measured size of 0, the fallback is 56 times the density truncated to an int, so
        // 112 px at density 2.75.
        final float circleWidth = diameter > 0 ? diameter : DEFAULT_CIRCLE_DIAMETER * (int) density;
        // The circle is installed only when no background exists, so a background set by the
        // caller wins and the circle is set up once.
        if (getBackground() == null && mCircleBackgroundEnabled) {
            ViewCompat.setElevation(this, SHADOW_ELEVATION * density);
            mBgCircle.getPaint().setColor(mBackGroundColor);
            setBackgroundDrawable(mBgCircle);
        }

        mProgressDrawable.setBackgroundColor(mBackGroundColor);
        mProgressDrawable.setColorSchemeColors(mColors);
        // Unless an inner radius was given, it is a quarter of the circle width minus both
        // strokes: 112 px with an 8 px stroke gives (112 - 16) / 4 = 24. The last two arguments
        // are four and two times the stroke width.
        mProgressDrawable.setSizeParameters(
                circleWidth, circleWidth,
                mInnerRadius <= 0 ? (circleWidth - mProgressStokeWidth * 2) / 4f : mInnerRadius,
                mProgressStokeWidth,
                mProgressStokeWidth * 4, mProgressStokeWidth * 2);

        // ImageView does nothing when given the drawable it already holds, so clearing first makes
        // it take up the new size parameters.
        super.setImageDrawable(null);
        super.setImageDrawable(mProgressDrawable);
        mProgressDrawable.setAlpha(0xFF);
    }

    /**
     * Final and empty, like setImageResource, so the spinner can't be replaced this way; the class
     * itself sets the image through super.
     */
    @Override
    public final void setImageDrawable(Drawable drawable) {
        // Intentionally left blank
    }

    @Override
    public final void setImageResource(int resId) {
        // Intentionally left blank
    }

    @Override
    public final void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    public void setColorSchemeResources(int... colorResIds) {
        final Resources res = getResources();
        int[] colorRes = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colorRes[i] = res.getColor(colorResIds[i]);
        }
        setColorSchemeColors(colorRes);
    }

    /**
     * The array itself is kept and is applied again on every onLayout.
     */
    public void setColorSchemeColors(int... colors) {
        mColors = colors;
        if (mProgressDrawable != null) {
            mProgressDrawable.setColorSchemeColors(colors);
        }
    }

    /**
     * Only recolors a ShapeDrawable background, such as the installed circle, and leaves any other
     * background unchanged. mBackGroundColor, which onLayout passes to the drawable, keeps its
     * value.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    public boolean circleBackgroundEnabled() {
        return mCircleBackgroundEnabled;
    }

    /**
     * Read only by onLayout while the view has no background; it does not remove a circle that is
     * already installed.
     */
    public void setCircleBackgroundEnabled(boolean enabled) {
        mCircleBackgroundEnabled = enabled;
    }

    @Override
    public void setVisibility(int visibility) {
        // A hidden view stops the spinner; showing it again restarts it only while loading is in
        // progress.
        super.setVisibility(visibility);
        if (mProgressDrawable != null) {
            mProgressDrawable.setVisible(visibility == View.VISIBLE, false);
            if (visibility != View.VISIBLE) {
                mProgressDrawable.stop();
            } else if (mIsPlayingLoading) {
                mProgressDrawable.start();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mProgressDrawable != null){
            // The drawable is stopped first and restarted only when loading and visible;
            // requestLayout makes onLayout apply sizes and colors again.
            mProgressDrawable.stop();
            mProgressDrawable.setVisible(getVisibility() == View.VISIBLE, false);
            if (mIsPlayingLoading && getVisibility() == View.VISIBLE) {
                mProgressDrawable.start();
            }
            requestLayout();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if(mProgressDrawable != null){
            mProgressDrawable.stop();
            mProgressDrawable.setVisible(false, false);
        }
        super.onDetachedFromWindow();
    }

    public void startLoading() {
        // Cancels a pending deferred stop, so a start within the minimum time after stopLoading
        // keeps the spinner running. A second start while loading keeps the first start time.
        removeCallbacks(mDelayStopLoading);
        if (mIsPlayingLoading) {
            return;
        }
        mIsPlayingLoading = true;
        mStartLoadingTime = SystemClock.elapsedRealtime();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(animation -> {
            setScaleX((Float) animation.getAnimatedValue());
            setScaleY((Float) animation.getAnimatedValue());
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        }
    }

    public void stopLoading() {
        if (!mIsPlayingLoading) {
            return;
        }
        final long now = SystemClock.elapsedRealtime();
        // left is the time elapsed since start. Stopping 200 ms after starting posts the shrink
        // 400 ms later; after more than 600 ms it runs at once.
        long left = now - mStartLoadingTime;
        if (left > MIN_LOADING_TIME_MS) {
            doStopLoading();
        } else {
            postDelayed(mDelayStopLoading, MIN_LOADING_TIME_MS - left);
        }
    }

    /**
     * Kept in a field so startLoading can remove the same instance that stopLoading posted.
     */
    private final Runnable mDelayStopLoading = this::doStopLoading;

    private void doStopLoading() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.addUpdateListener(animation -> {
            setScaleX((Float) animation.getAnimatedValue());
            setScaleY((Float) animation.getAnimatedValue());
        });
        valueAnimator.setDuration(300);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mProgressDrawable != null) {
                    mProgressDrawable.stop();
                }
                // The flag stays set during the 300 ms shrink and is cleared only when the shrink
                // ends.
                mIsPlayingLoading = false;
            }
        });
        valueAnimator.start();
    }
}
