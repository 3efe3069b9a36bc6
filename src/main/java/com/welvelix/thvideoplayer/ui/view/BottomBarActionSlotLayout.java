/*
 * Lays out action views in a horizontal row up to a slot limit read from the first entry of
 * RippleStyleable.pipAttrs, and records each view under its ToolActionType ordinal.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.player.config.RippleStyleable;

import com.welvelix.thvideoplayer.model.ToolActionType;

/**
 * A row of action views capped at maxSlots, default 3 and never below 1. slotViews maps each
 * ToolActionType ordinal to its view.
 */
public class BottomBarActionSlotLayout extends LinearLayout {

    public final SparseArray<View> slotViews = new SparseArray<>();
    public final int maxSlots;

    public BottomBarActionSlotLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        int slots = 3;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, RippleStyleable.pipAttrs);
            try {
                slots = typedArray.getInt(0, 3);
            } finally {
                typedArray.recycle();
            }
        }
        this.maxSlots = Math.max(1, slots);
    }

    public void addSlot(View view, ToolActionType action) {
        // A null action or a full row drops the view without adding it or recording it.
        if (action == null || getChildCount() >= this.maxSlots) {
            return;
        }
        // A second view for the same action replaces the map entry, but both views stay in the row
        // and each uses up a slot.
        this.slotViews.put(action.ordinal(), view);
        // WRAP_CONTENT in both directions; every view after the first gets an 8dp start margin as
        // a gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        if (getChildCount() > 0) {
            params.setMarginStart((int) (getResources().getDisplayMetrics().density * 8.0f));
        }
        addView(view, params);
    }

    public int getMaxSlots() {
        return this.maxSlots;
    }

    @Override
    public void removeAllViews() {
        // Clears the map together with the children so it never points at removed views; removing
        // a single view does not update the map.
        this.slotViews.clear();
        super.removeAllViews();
    }
}
