package com.welvelix.common.ui.fastscroller;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Attaches a FastScroller to a RecyclerView: thumb drawable, whether all items have the same
 * size (exact position mapping), and a check that may keep the bar hidden (e.g. short lists).
 */
public class FastScrollerBuilder {

    @NonNull
    private final RecyclerView mView;
    private Drawable mThumbDrawable;
    private boolean mItemsHaveSameSize = true;
    @NonNull
    private FastScroller.ShouldShowScrollBar mShouldShowScrollBar = () -> true;

    public FastScrollerBuilder(@NonNull RecyclerView view) {
        mView = view;
    }

    @NonNull
    public FastScrollerBuilder setThumbDrawable(@NonNull Drawable thumbDrawable) {
        mThumbDrawable = thumbDrawable;
        return this;
    }

    @NonNull
    public FastScrollerBuilder setRecyclerViewItemsHaveSameSize(boolean itemsHaveSameSize) {
        mItemsHaveSameSize = itemsHaveSameSize;
        return this;
    }

    @NonNull
    public FastScrollerBuilder setShouldShowScrollBar(@NonNull FastScroller.ShouldShowScrollBar shouldShowScrollBar) {
        mShouldShowScrollBar = shouldShowScrollBar;
        return this;
    }

    @NonNull
    public FastScroller build() {
        Drawable thumb = mThumbDrawable;
        if (thumb == null) {
            // no thumb given: a plain rounded grey bar, 8 x 48 dp
            float density = mView.getResources().getDisplayMetrics().density;
            GradientDrawable bar = new GradientDrawable();
            bar.setColor(0x99888888);
            bar.setCornerRadius(4 * density);
            bar.setSize((int) (8 * density), (int) (48 * density));
            thumb = bar;
        }
        return new FastScroller(mView, new RecyclerViewHelper(mView, mItemsHaveSameSize), thumb, mShouldShowScrollBar);
    }
}
