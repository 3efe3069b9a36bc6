package app.ui2;

import app.web.DragSelectHelper;

/**
 * Starts drag selection from the item at the given position, unless the fragment has detached.
 */
public final class RefreshTask implements Runnable {
    public final DownloadedListFragment.OpenWebsiteHost host;

    public final int position;

    public RefreshTask(final DownloadedListFragment.OpenWebsiteHost openWebsiteHost, final int n) {
        super();
        this.host = openWebsiteHost;
        this.position = n;
    }

    @Override
    public final void run() {
        final DownloadedListFragment downloadedListFragment = this.host.this$0;
        if (downloadedListFragment.isDetached()) {
            return;
        }
        final DragSelectHelper dragSelectHelper = downloadedListFragment.dragSelectTouchListener;
        if (dragSelectHelper != null) {
            // The adapter key of the item is used rather than its raw position.
            dragSelectHelper.start(downloadedListFragment.adapter.getItemKey(this.position), false);
        }
    }
}
