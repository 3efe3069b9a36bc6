/*
 * Starts a drag selection in the all-videos list at the adapter position mapped from the data
 * position. Nothing happens if the fragment is detached or has no drag helper; the false flag goes
 * to startDrag as is.
 */
package app.ui2;

import app.web.DragSelectHelper;

public final class PositionUpdateTask implements Runnable {
    public final DownloadListClickListener fragment;
    public final int position;

    public PositionUpdateTask(DownloadListClickListener fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        AllLocalVideoListFragment allLocalVideoListFragment = this.fragment.fragment;
        if (!allLocalVideoListFragment.isDetached()) {
            DragSelectHelper dragSelectHelper = allLocalVideoListFragment.dragSelectTouchHelper;
            if (dragSelectHelper != null) {
                dragSelectHelper.startDrag(allLocalVideoListFragment.videoListAdapter.getAdapterPositionForData(this.position), false);
            }
        }
    }
}
