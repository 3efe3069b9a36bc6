/*
 * A deferred action that opens one video at a given position in the local video list. It reaches
 * the list fragment through the click listener that created it, and it does nothing if the
 * fragment's adapter has been cleared by the time it runs.
 */
package app.ui2;

import app.media.MediaEntry;

public final class DownloadStartRunnable implements Runnable {
    public final DownloadListClickListener holder;
    public final MediaEntry item;
    public final int position;

    public DownloadStartRunnable(DownloadListClickListener downloadListClickListener, MediaEntry mediaEntry, int i) {
        this.holder = downloadListClickListener;
        this.item = mediaEntry;
        this.position = i;
    }

    @Override
    public final void run() {
        AllLocalVideoListFragment allLocalVideoListFragment = this.holder.fragment;
        if (allLocalVideoListFragment.videoListAdapter != null) {
            AllLocalVideoListFragment.openVideoAt(allLocalVideoListFragment, this.item, this.position);
        }
    }
}
