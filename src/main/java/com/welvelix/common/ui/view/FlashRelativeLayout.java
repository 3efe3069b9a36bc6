package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that paints a FlashDelegate sweep over its own content.
 */
public class FlashRelativeLayout extends RelativeLayout {
    private final FlashDelegate mFlashDelegate;

    public FlashRelativeLayout(Context context) {
        super(context);
        mFlashDelegate = new FlashDelegate();
        mFlashDelegate.init(context, this);
    }

    public FlashRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlashDelegate = new FlashDelegate();
        mFlashDelegate.init(context, this);
    }

    public FlashRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The flash is drawn after the children so it lies on top. dispatchDraw runs whether
        // or not the layout has a background.
        super.dispatchDraw(canvas);
        mFlashDelegate.onDraw(canvas);
    }

    public void setFlashEnabled(boolean enabled) {
        mFlashDelegate.setFlashEnabled(enabled);
    }
}
