/*
 * Item decoration that adds the same fixed horizontal spacing on both sides of every RecyclerView
 * item.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    public HorizontalDecoration(int space) {
        mSpace = space;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //水平方向设置
        outRect.left = mSpace;
        // Neighbouring items each add mSpace, so with a space of 8 the gap between two items is 16
        // and each end gets 8.
        outRect.right = mSpace;
    }
}
