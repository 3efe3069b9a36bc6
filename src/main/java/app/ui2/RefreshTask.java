/*
 * Starts a drag selection in the downloaded list at the item whose data position was given at
 * construction, passing false to startDrag. It does nothing when the fragment is detached or has
 * no drag helper.
 */
package app.ui2;

import app.web.DragSelectHelper;

public final class RefreshTask implements Runnable {
    public final DownloadedListFragment fragment;

    public final int position;

    public RefreshTask(final DownloadedListFragment fragment, final int n) {
        super();
        this.fragment = fragment;
        this.position = n;
    }

    @Override
    public final void run() {
        final DownloadedListFragment downloadedListFragment = this.fragment;
        if (downloadedListFragment.isDetached()) {
            return;
        }
        final DragSelectHelper dragSelectHelper = downloadedListFragment.dragSelectTouchListener;
        if (dragSelectHelper != null) {
            // The adapter position of the item is used rather than its raw data position.
            dragSelectHelper.startDrag(downloadedListFragment.adapter.getAdapterPositionForData(this.position), false);
        }
    }
}
