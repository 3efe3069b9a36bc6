/*
 * GridView that measures itself tall enough to lay out every row instead of limiting its height;
 * only onMeasure differs from the base class.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large height bound so that all rows are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The measure spec keeps its size in the low 30 bits, so MAX_VALUE >> 2 fits that range
        // while still acting as an unbounded AT_MOST limit.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
