/*
 * An image view whose measure specs are rewritten by AspectRatioUtils from a width:height ratio
 * given in XML, before normal measuring runs.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.AspectRatioUtils;
import app.ui3.ThemeAttrs;

public class AspectRatioImageView extends AppCompatImageView {

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With no attribute set, ratioWidth and ratioHeight keep their initial 0.
        if (attrs == null) {
            return;
        }

        TypedArray styles = context.obtainStyledAttributes(attrs, ThemeAttrs.attrIdsB);
        // Reads attrIdsB, where index 1 is the width part and index 0 the height part; a missing
        // value reads as 0.
        ratioWidth = styles.getInteger(1, 0);
        ratioHeight = styles.getInteger(0, 0);
        styles.recycle();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = AspectRatioUtils.adjustSizeToRatio(
                widthMeasureSpec,
                heightMeasureSpec,
                ratioWidth,
                ratioHeight
        );
        // The image is measured against the adjusted specs instead of the parent's originals.
        super.onMeasure(size[0], size[1]);
    }

}
