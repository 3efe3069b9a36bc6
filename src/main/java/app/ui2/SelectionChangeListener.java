/*
 * Applies drag-select range changes to the downloading list. After logging the change, it maps
 * start and end to data positions. It then selects or deselects each item in the inclusive data
 * range, redrawing affected rows with the selection payload.
 */
package app.ui2;

import logging.LogUtils;
import app.download.list.DownloadListAdapter3;
import app.web.DragSelectHelper;
import app.logging.Logger2;
import app.text.StringFormatter;

public final class SelectionChangeListener implements DragSelectHelper.SelectionListener {
    public final DownloadingListFragment owner;

    public SelectionChangeListener(DownloadingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRangeChanged(int start, int end, boolean selected) {
        Logger2 logger = DownloadingListFragment.LOG;
        StringBuilder msg = StringFormatter.format(start, end, "<<>> onSelectChange, start: ", ", end: ", ", selected: ");
        LogUtils.appendAndLog(msg, selected, logger);
        DownloadingListFragment owner = this.owner;
        int rangeBegin = owner.downloadingAdapter.getDataPosition(start);
        int rangeEnd = owner.downloadingAdapter.getDataPosition(end);
        int i;

        if (selected) {
            DownloadListAdapter3 downloadingAdapter = owner.downloadingAdapter;
            // A -1 from either mapping drops the whole change. The ends must be in order: if start
            // maps to data 0 and end to data 2, rows 0, 1 and 2 are processed. If begin maps to 5
            // and end to 3, the loop never runs.
            if (rangeBegin != -1 && rangeEnd != -1) {
                // Both ends are inclusive. Only rows that were not selected yet are redrawn.
                for (i = rangeBegin; i <= rangeEnd; ++i) {
                    if (downloadingAdapter.selectItem(i)) {
                        int adapterPos = downloadingAdapter.getAdapterPositionForData(i);
                        downloadingAdapter.notifyItemChanged(adapterPos, DownloadListAdapter3.PAYLOAD_SELECTION);
                    }
                }
            }
        } else {
            DownloadListAdapter3 downloadingAdapter = owner.downloadingAdapter;
            if (rangeBegin != -1 && rangeEnd != -1) {
                // Unlike selection, deselection redraws every row in the range, whether or not it
                // was selected before.
                for (i = rangeBegin; i <= rangeEnd; ++i) {
                    downloadingAdapter.deselectItem(i);
                    int adapterPos = downloadingAdapter.getAdapterPositionForData(i);
                    downloadingAdapter.notifyItemChanged(adapterPos, DownloadListAdapter3.PAYLOAD_SELECTION);
                }
            }
        }
    }
}
