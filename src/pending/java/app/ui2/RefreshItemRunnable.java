package app.ui2;

import com.selsarel.main.business.mediadownload.model.DownloadItem;

/**
 * Posted work that refreshes one downloading row and the list state.
 */
public final class RefreshItemRunnable implements Runnable {
    public final DownloadingItemCallback callback;
    public final DownloadItem item;
    public final int position;

    public RefreshItemRunnable(DownloadingItemCallback downloadingItemCallback, DownloadItem downloadItem, int i) {
        this.callback = downloadingItemCallback;
        this.item = downloadItem;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadingListFragment downloadingListFragment = this.callback.fragment;
        // The runnable may run after the fragment's view is gone; touching the list then would
        // fail, so it returns.
        if (downloadingListFragment.getView() == null) {
            return;
        }
        // The row is updated before the overall state so the state reflects the new item.
        downloadingListFragment.updateItem(item, position);
        downloadingListFragment.refreshState();

    }
}
