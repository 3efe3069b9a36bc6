/*
 * A linear layout that keeps a width-to-height ratio. The ratio comes from XML attributes or from
 * setRatio, and each measure pass sends the incoming specs and ratio to AspectRatioHelper and
 * measures with the two specs it returns.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvelix.common.ui.R;

public class AspectRatioLinearLayout extends LinearLayout implements AspectRatio {

    /**
     * The two ratio parts; both stay 0 when no attributes or values are given.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AspectRatioLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AspectRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AspectRatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Code-only construction passes null attributes, leaving the ratio at 0:0 until setRatio
        // is called.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLinearLayout);
        mRatioWidth = typedArray.getInteger(R.styleable.AspectRatioLinearLayout_arll_ratioWidth, 0);
        mRatioHeight = typedArray.getInteger(R.styleable.AspectRatioLinearLayout_arll_ratioHeight, 0);
        typedArray.recycle();
    }

    @Override
    public void setRatio(int ratioWidth, int ratioHeight) {
        // Only stores the ratio; it is used at the next measure, which this method does not
        // request.
        mRatioWidth = ratioWidth;
        mRatioHeight = ratioHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // result[0] is the width spec and result[1] the height spec passed on to the normal linear
        // layout measuring.
        int[] result = AspectRatioHelper.calculatorRatioMeasureSpec(widthMeasureSpec, heightMeasureSpec, mRatioWidth, mRatioHeight);
        super.onMeasure(result[0], result[1]);
    }
}
