package app.ui2;

import app.web.DragSelectHelper;

/**
 * Deferred start of drag selection for one row of the downloading list.
 */
public final class ItemRefreshTask implements Runnable {
    public final DownloadingListFragment.ItemHolder holder;
    public final int position;

    public ItemRefreshTask(DownloadingListFragment.ItemHolder refs, int position) {
        this.holder = refs;
        this.position = position;
    }

    @Override
    public final void run() {
        DownloadingListFragment owner = this.holder.owner;
        // Skipped once the fragment is detached. A null touch helper also skips it.
        if (!owner.isDetached()) {
            DragSelectHelper itemTouchListener = owner.itemTouchListener;
            if (itemTouchListener != null) {
                // The list position is mapped to the adapter's data position before selection
                // starts.
                int realPosition = owner.downloadingAdapter.getDataPosition(position);
                itemTouchListener.start(realPosition, false);
            }
        }
    }
}
