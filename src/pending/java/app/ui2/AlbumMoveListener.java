/*
 * Drag-select callback for DownloadedSelectFragment. Both ends of the changed range are converted
 * with the adapter's toDataPosition, and then that data range is selected or deselected in the
 * adapter.
 */
package app.ui2;

import app.web.DragSelectHelper;

public final class AlbumMoveListener implements DragSelectHelper.SelectionListener {
    public final DownloadedSelectFragment owner;

    public AlbumMoveListener(DownloadedSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onRangeChanged(int start, int end, boolean selected) {
        DownloadedSelectFragment owner = this.owner;
        int startPosition = owner.adapter.toDataPosition(start);
        int endPosition = owner.adapter.toDataPosition(end);
        if (selected) {
            owner.adapter.selectRange(startPosition, endPosition);
        } else {
            owner.adapter.deselectRange(startPosition, endPosition);
        }
    }
}
