/*
 * Limits a RelativeLayout's width to mwrl_maxWidth: onMeasure swaps in a narrower width spec
 * before RelativeLayout measures itself and its children. Without attributes, or with a value of
 * 0, no limit applies.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welvelix.common.ui.R;

/**
 * 具有最大宽度限制的 RelativeLayout
 */
public class MaxWidthRelativeLayout extends RelativeLayout {
    private int mMaxWidth = 0;

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public MaxWidthRelativeLayout(Context context) {
        this(context, null);
    }

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthRelativeLayout);
        mMaxWidth = typedArray.getDimensionPixelSize(R.styleable.MaxWidthRelativeLayout_mwrl_maxWidth, 0);
        typedArray.recycle();
    }

    public void setMaxWidth(int maxWidth) {
        // Only stored; the new cap is used the next time the layout is measured.
        mMaxWidth = maxWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthMeasureSpec = calculatorMaxWidthMeasureSpec(widthMeasureSpec, mMaxWidth);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A spec with size 0, such as an UNSPECIFIED one, is returned unchanged. Otherwise the size
     * becomes min(offered, cap) with mode EXACTLY. With a 720 px cap, an offer of 1440 px becomes
     * exactly 720 px, even when the parent only offered AT_MOST.
     */
    private static int calculatorMaxWidthMeasureSpec(int widthMeasureSpec, int maxWidth) {
        if (maxWidth > 0) {
            int currentWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (currentWidth > 0) {
                currentWidth = Math.min(currentWidth, maxWidth);
                return MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.EXACTLY);
            }
        }

        return widthMeasureSpec;
    }
}
