/*
 * Item widths for the local video grid: adapter view types -1 and -2 span the whole row, and every
 * other type takes one span. Example: with three spans, a type -1 item gets 3.
 */
package app.ui2;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final AllLocalVideoListFragment fragment;
    public final GridLayoutManager layoutManager;

    public GridSpanSizeLookup(AllLocalVideoListFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getSpanSize(int position) {
        int itemViewType = this.fragment.videoListAdapter.getItemViewType(position);
        if (itemViewType != -1 && itemViewType != -2) {
            return 1;
        }
        return layoutManager.getSpanCount();
    }
}
