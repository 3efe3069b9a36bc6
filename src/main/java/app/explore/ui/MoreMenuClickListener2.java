package app.explore.ui;

import android.view.View;

/**
 * "More" button of a daily brief row: opens this row's operation panel, or closes it when it is
 * already the open one. The old and new rows are redrawn with the "more_view" payload.
 */
public final class MoreMenuClickListener2 implements View.OnClickListener {
    public final NewsFeedCallback adapter;
    public final NewsFeedCallback.HotDailyNewsViewHolder holder;

    public MoreMenuClickListener2(NewsFeedCallback adapter, NewsFeedCallback.HotDailyNewsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getBindingAdapterPosition();
        // -1 while the row is unbound; such taps are dropped.
        if (position < 0) {
            return;
        }
        adapter.lastPosition = adapter.moreViewPosition;
        adapter.moreViewPosition = adapter.lastPosition == position ? -1 : position;
        if (adapter.lastPosition >= 0 && adapter.lastPosition != position) {
            adapter.notifyItemChanged(adapter.lastPosition, "more_view");
        }
        adapter.notifyItemChanged(position, "more_view");
    }
}
