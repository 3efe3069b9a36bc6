/*
 * Span lookup for the album grid: items whose adapter view type is -1 span the whole row, and
 * every other item takes one cell.
 */
package app.ui2;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup3 extends GridLayoutManager.SpanSizeLookup {
    public GridSpanSizeLookup3(DownloadedAlbumListFragment fragment,
                               GridLayoutManager manager) {
        this.fragment = fragment;
        this.layoutManager = manager;
    }

    @Override
    public final int getSpanSize(int i) {
        DownloadedAlbumListFragment fragment = this.fragment;
        int type = fragment.adapter.getItemViewType(i);
        if (type == -1) {
            // Example: with a span count of 3, a type -1 item gets span 3 and fills its row alone.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
    public final DownloadedAlbumListFragment fragment;
    public final GridLayoutManager layoutManager;
}
