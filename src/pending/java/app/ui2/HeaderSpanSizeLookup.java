/*
 * Gives each row of the selection grid a span size: rows whose adapter view type is -1 take the
 * layout manager's c value, and every other row takes 1.
 */
package app.ui2;

import androidx.recyclerview.widget.GridLayoutManager;

public final class HeaderSpanSizeLookup extends GridLayoutManager.c_2 {
    public final DownloadedSelectFragment fragment;
    public final GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(DownloadedSelectFragment fragment, GridLayoutManager lm) {
        this.fragment = fragment;
        this.layoutManager = lm;
    }

    @Override
    public final int c(int position) {
        return fragment.adapter.getItemViewType(position) == -1 ? layoutManager.c : 1;
    }
}
