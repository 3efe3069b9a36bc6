/*
 * Pads each RecyclerView item by one fixed space on the left, right and bottom. The item at
 * adapter position 0 also gets the space on top, so the list's top edge matches the gaps between
 * items.
 */
package com.welvelix.common.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 增加填充
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 左、右、下坐标都是需要的，头部时候再加
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;

        // position为0前面留出一块
        if (parent.getChildAdapterPosition(view) == 0) {
            // With a space of 8, the first item gets 8 on all four sides, while later items get 0
            // on top and sit below the previous item's bottom 8.
            outRect.top = mSpace;
        }
    }
}
