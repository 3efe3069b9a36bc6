/*
 * A RelativeLayout that passes its incoming measure specs through
 * AspectRatioUtils.adjustSizeToRatio with a 1:1 ratio, then measures itself and its children with
 * the returned specs so the layout comes out square.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ui.AspectRatioUtils;

public class SquaredRelativeLayout extends RelativeLayout {
    public SquaredRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec, newHeightMeasureSpec;

        // 调整宽高到 1:1
        int[] sizes = AspectRatioUtils.adjustSizeToRatio(widthMeasureSpec, heightMeasureSpec, 1, 1);
        // Index 0 of the returned array is the width spec and index 1 is the height spec.
        newWidthMeasureSpec = sizes[0];
        newHeightMeasureSpec = sizes[1];
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }
}
