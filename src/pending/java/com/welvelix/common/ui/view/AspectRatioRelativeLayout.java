/*
 * A relative layout that keeps a width-to-height ratio. The ratio is read from XML attributes or
 * set through setRatio, and each onMeasure lets AspectRatioHelper turn the incoming specs and
 * ratio into the specs actually measured with.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welvelix.common.ui.R;

public class AspectRatioRelativeLayout extends RelativeLayout implements AspectRatio {

    /**
     * The two ratio parts; both stay 0 when no attributes or values are supplied.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Null attributes, as from the one-argument constructor, leave the ratio at 0:0 until
        // setRatio is called.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioRelativeLayout);
        mRatioWidth = typedArray.getInteger(R.styleable.AspectRatioRelativeLayout_arrl_ratioWidth, 0);
        mRatioHeight = typedArray.getInteger(R.styleable.AspectRatioRelativeLayout_arrl_ratioHeight, 0);
        typedArray.recycle();
    }

    @Override
    public void setRatio(int ratioWidth, int ratioHeight) {
        // Only stores the values; they take effect at the next measure, which this method does not
        // trigger.
        mRatioWidth = ratioWidth;
        mRatioHeight = ratioHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The returned array holds the width spec at index 0 and the height spec at index 1, which
        // go to RelativeLayout's own measuring.
        int[] result = AspectRatioHelper.calculatorRatioMeasureSpec(widthMeasureSpec, heightMeasureSpec, mRatioWidth, mRatioHeight);
        super.onMeasure(result[0], result[1]);
    }
}
