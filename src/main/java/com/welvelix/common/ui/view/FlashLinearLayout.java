package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that paints a FlashDelegate sweep over its own content.
 */
public class FlashLinearLayout extends LinearLayout {

    private final FlashDelegate mFlashDelegate;

    public FlashLinearLayout(Context context) {
        super(context);
        mFlashDelegate = new FlashDelegate();
        mFlashDelegate.init(context, this);
    }

    public FlashLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlashDelegate = new FlashDelegate();
        mFlashDelegate.init(context, this);
    }

    public FlashLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFlashDelegate = new FlashDelegate();
        mFlashDelegate.init(context, this);
    }

    @Override
    public void onDetachedFromWindow() {
        // The delegate's pending callback is removed before detaching, and its pause is cleared
        // so the sweep restarts on the next draw.
        mFlashDelegate.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The flash is drawn in dispatchDraw, after the children, so it lies on top.
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mFlashDelegate.onDraw(canvas);
    }

    public void setFlashEnabled(boolean enabled) {
        mFlashDelegate.setFlashEnabled(enabled);
    }
}
