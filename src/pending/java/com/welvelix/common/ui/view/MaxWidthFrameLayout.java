/*
 * A FrameLayout that caps its width at maxWidth pixels, which is read from the first entry of
 * ThemeAttrs.maxWidthFrameLayoutAttrs or set with setMaxWidth. A maxWidth of 0 means no cap.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui3.ThemeAttrs;

public class MaxWidthFrameLayout extends FrameLayout {
    public int maxWidth = 0;

    public MaxWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, ThemeAttrs.maxWidthFrameLayoutAttrs);
        maxWidth = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth > 0) {
            int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (screenWidth > 0) {
                // The width becomes EXACTLY min(size, maxWidth), e.g. size 1080 with max 600 gives
                // exactly 600 and size 400 gives exactly 400, even when the parent's spec was
                // AT_MOST.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(screenWidth, maxWidth), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxWidth(int maxWidth) {
        // Does not request a new layout, so the new cap applies at the next measure pass.
        this.maxWidth = maxWidth;
    }
}
