/*
 * Adds a fixed bottom gap under each RecyclerView row except the last, giving equal spacing
 * between rows with none after the final one.
 */
package com.welvelix.license.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IabSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mTBMargin;

    public IabSpaceItemDecoration(int tbMargin) {
        this.mTBMargin = tbMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Requires a LinearLayoutManager or a subclass of it; any other layout manager fails this
        // cast, and a missing one adds no offsets.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);

        // 向下有一个外边距，保证相同的间距即可
        if (position != linearLayoutManager.getItemCount() - 1) {
            outRect.bottom = mTBMargin;
        }
    }
}
