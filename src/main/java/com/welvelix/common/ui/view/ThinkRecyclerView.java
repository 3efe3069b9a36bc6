/*
 * A RecyclerView that keeps an optional empty-placeholder view in step with its content. An
 * adapter observer, moved to each new adapter in setAdapter, calls updateEmptyView on change,
 * insert and remove; setEmptyView, setAdapter and setVisibility also call it. The placeholder is
 * shown when emptyChecker reports empty or, with no checker, when the adapter has zero items.
 * Touches can be blocked with setIsInteractive(false).
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ThinkRecyclerView extends RecyclerView {
    public final static int NO_FLAG = 0;

    /**
     * Range-changed and moved events are not overridden, since they do not change the item count.
     */
    public final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public final void onChanged() {
            updateEmptyView();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };
    @Nullable
    public View emptyView;
    public boolean interactive = true;
    public ThinkRecyclerView.EmptyChecker emptyChecker;

    public interface EmptyChecker {
        boolean isEmpty();
    }

    public ThinkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With splitting off, all pointers of a multi-touch gesture go to the same child.
        setMotionEventSplittingEnabled(false);
        if (null != attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            array.getDimensionPixelSize(0, -1);
            array.recycle();
        }
    }

    public void setAutoFitGridLayoutColumnWidth(int columnWidth) {
    }

    public void setEmptyView(@Nullable View emptyView) {
        // setEmptyView always clears the checker, so emptyChecker has to be assigned after this
        // call for it to take effect.
        emptyChecker = null;
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public final void updateEmptyView() {
        if (this.emptyView != null) {
            if (emptyChecker != null) {
                this.emptyView.setVisibility(emptyChecker.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                Adapter<?> adapter = getAdapter();
                if (adapter != null) {
                    // Zero items shows the placeholder; with no adapter at all it is hidden.
                    this.emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    this.emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter<?> oldAdapter = this.getAdapter();
        if (oldAdapter != null) {
            // The observer is taken off the old adapter first, so changes in a replaced adapter no
            // longer toggle the placeholder.
            oldAdapter.unregisterAdapterDataObserver(this.adapterObserver);
        }

        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterObserver);
        }

        updateEmptyView();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the list also hides the placeholder; making it visible again recomputes from the
        // data.
        if (emptyView != null && (visibility == View.GONE || visibility == View.INVISIBLE)) {
            emptyView.setVisibility(View.GONE);
        } else {
            updateEmptyView();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When not interactive, the method returns true without dispatching, so every touch is
        // consumed here and no child receives it.
        return !this.interactive || super.dispatchTouchEvent(ev);

    }

    public void setIsInteractive(boolean isInteractive) {
        this.interactive = isInteractive;
    }
}
