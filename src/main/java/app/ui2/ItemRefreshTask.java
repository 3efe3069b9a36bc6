/*
 * Deferred task that begins a drag-selection in the downloading list at a stored data position. It
 * does nothing if the fragment is detached or has no drag helper.
 */
package app.ui2;

import app.web.DragSelectHelper;

public final class ItemRefreshTask implements Runnable {
    public final DownloadingListFragment.PresenterHolder holder;
    public final int position;

    public ItemRefreshTask(DownloadingListFragment.PresenterHolder refs, int position) {
        this.holder = refs;
        this.position = position;
    }

    @Override
    public final void run() {
        DownloadingListFragment owner = this.holder.fragment;
        if (!owner.isDetached()) {
            DragSelectHelper itemTouchListener = owner.itemTouchListener;
            if (itemTouchListener != null) {
                // The drag helper works in adapter positions, so the stored data index is mapped
                // through the adapter first.
                int realPosition = owner.downloadingAdapter.getAdapterPositionForData(position);
                itemTouchListener.startDrag(realPosition, false);
            }
        }
    }
}
