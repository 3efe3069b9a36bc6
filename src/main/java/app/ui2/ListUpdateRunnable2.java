/*
 * Applies one batch of search results to DownloadSearchPresenter's list on the UI thread. Each
 * runnable carries the sequence number of the request it answers. It is dropped when the fragment
 * is detached, its view is gone, or requestSeq has since moved on: for example, a batch for
 * request 3 arriving after request 4 has started does nothing. An empty batch shows the empty
 * state; otherwise the content state is shown and the adapter's items are replaced.
 */
package app.ui2;

import java.util.ArrayList;

import app.logging.Logger2;

public final class ListUpdateRunnable2 implements Runnable {
    public final DownloadSearchPresenter fragmentRef;
    public final ArrayList pendingItems;
    public final int requestIndex;

    public ListUpdateRunnable2(DownloadSearchPresenter downloadSearchPresenter, int i, ArrayList arrayList) {
        this.fragmentRef = downloadSearchPresenter;
        this.requestIndex = i;
        this.pendingItems = arrayList;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadSearchPresenter.logger;
        DownloadSearchPresenter downloadSearchPresenter = this.fragmentRef;
        if (downloadSearchPresenter.isAdded() && downloadSearchPresenter.getView() != null) {
            int i = downloadSearchPresenter.requestSeq;
            // Results of an outdated request are dropped
            if (this.requestIndex != i) {
                return;
            }
            ArrayList arrayList = this.pendingItems;
            if (arrayList.isEmpty()) {
                PanelStateController absListHelper = downloadSearchPresenter.stateView;
                absListHelper.showEmpty();
                return;
            }
            PanelStateController absListHelper = downloadSearchPresenter.stateView;
            // Non-empty results: the content view shows, then the adapter takes the found items.
            absListHelper.showContent(() -> {
                // The list is assigned by reference, so the adapter and this runnable share one
                // ArrayList.
                downloadSearchPresenter.adapter.items = arrayList;
                downloadSearchPresenter.adapter.notifyDataSetChanged();
            });
        }
    }
}
