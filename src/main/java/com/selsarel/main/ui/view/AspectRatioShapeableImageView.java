/*
 * Shapeable image view that keeps a width-to-height ratio read from XML attributes. It rewrites
 * both measure specs through AspectRatioUtils before the normal measuring runs.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;

import app.theme.ResourceIds;

import app.ui.AspectRatioUtils;

public class AspectRatioShapeableImageView extends ShapeableImageView {
    /**
     * Both stay 0 when there are no attributes or when the attributes are not set.
     */
    public int aspectWidth = 0;
    public int aspectHeight = 0;

    public AspectRatioShapeableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            return;
        }
        final TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.primaryIds);
        // Index 1 holds the width part and index 0 the height part of the styled attribute array.
        aspectWidth = array.getInteger(1, 0);
        aspectHeight = array.getInteger(0, 0);
        // The TypedArray is recycled once both values are copied out, because it is not read
        // again.
        array.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int[] decideSize = AspectRatioUtils.adjustSizeToRatio(
                widthMeasureSpec, heightMeasureSpec, aspectWidth, aspectHeight);
        // The adjusted specs replace the incoming ones, so the ratio governs the final size.
        super.onMeasure(decideSize[0], decideSize[1]);
    }
}
