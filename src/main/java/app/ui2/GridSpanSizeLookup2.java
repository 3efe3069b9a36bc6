/*
 * Sets grid span sizes for the downloaded list so that full-width rows fill a whole line.
 */
package app.ui2;

import androidx.recyclerview.widget.GridLayoutManager;

import app.download.list.DownloadListAdapter2;

public final class GridSpanSizeLookup2 extends GridLayoutManager.SpanSizeLookup {
    public final DownloadedListFragment owner;
    public final GridLayoutManager manager;

    public GridSpanSizeLookup2(DownloadedListFragment f, GridLayoutManager lm) {
        this.owner = f;
        this.manager = lm;
    }

    @Override
    public int getSpanSize(int position) {
        int type = owner.adapter.getItemViewType(position);
        // View type -1 and the ad type span every column; with a span count of 3, an ad row takes
        // all 3 columns and every other row takes 1.
        if (type == -1
                || type == DownloadListAdapter2.AD_VIEW_TYPE) {
            return manager.getSpanCount();
        }
        return 1;
    }
}
