package app.ui2;

import app.media.MediaEntry;

/**
 * Deferred open of one local video. It is run once the needed permission is settled.
 */
public final class OpenFragmentTask implements Runnable {
    public final DownloadListClickListener host;
    public final MediaEntry item;
    public final int position;

    public OpenFragmentTask(DownloadListClickListener host, MediaEntry item, int index) {
        this.host = host;
        this.item = item;
        this.position = index;
    }

    @Override
    public final void run() {
        int itemPosition = position;
        AllLocalVideoListFragment self = host.fragment;
        // Position itemPosition is passed on so the player can start from that item.
        AllLocalVideoListFragment.openVideoAt(self, item, itemPosition);
    }
}
