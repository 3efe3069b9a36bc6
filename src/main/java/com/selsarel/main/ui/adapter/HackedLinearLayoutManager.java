/*
 * Lays out RecyclerView children as a plain LinearLayoutManager does, except that an
 * IndexOutOfBoundsException raised inside a layout pass is caught and logged, so that pass ends
 * early and the exception never reaches RecyclerView.
 */
package com.selsarel.main.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger2;

/**
 * LinearLayoutManager that logs RecyclerView's IndexOutOfBoundsException during layout instead of crashing.
 */
public class HackedLinearLayoutManager extends LinearLayoutManager {

    public static final Logger2 LOG = new Logger2("HackedLinearLayoutManager");

    public HackedLinearLayoutManager(Context context) {
        super(context);
    }

    public HackedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Logged with no message and not rethrown.
            LOG.error(null, e);
        }
    }
}
