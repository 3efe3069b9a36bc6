/*
 * Applies search results to the cast-picker grid. If the fragment still has a view and the
 * result's sequence number is the latest, it refills the selected-items list with the results and
 * shows either the empty state or the content.
 */
package app.ui2;

import app.download.list.DownloadedVideoAdapter;

import java.util.ArrayList;

import app.logging.Logger2;

public final class ListUpdateTask implements Runnable {
    public final CastPickGridFragment fragment;
    public final int position;
    public final ArrayList items;

    public ListUpdateTask(CastPickGridFragment fragment,
                          int position,
                          ArrayList items) {
        this.fragment = fragment;
        this.position = position;
        this.items = items;
    }

    @Override
    public final void run() {
        Logger2 logger = CastPickGridFragment.LOG;
        CastPickGridFragment host = fragment;
        // A detached fragment or destroyed view leaves nothing to update, so the results are
        // dropped.
        if (!host.isAdded() || host.getView() == null) {
            return;
        }
        int searchSeq = position;
        // Stale results are discarded. If searches 4 and 5 were started and 4 finishes last, its 4
        // no longer equals host.searchSeq of 5 and it is ignored.
        if (searchSeq == host.searchSeq) {
            DownloadedVideoAdapter adapter = host.videoAdapter;
            if (adapter != null) {
                ArrayList selected = host.selectedItems;
                // The fragment's own selectedItems list is cleared and refilled in place;
                // DelayedDialogTask later reads this same list.
                selected.clear();
                selected.addAll(items);
                // Empty results show the empty state and leave the adapter's items as they were.
                if (items.isEmpty()) {
                    host.stateController.showEmpty();
                    return;
                }
                ArrayList contentList = items;
                // The content view shows, then the adapter takes the found items and redraws.
                host.stateController.showContent(() -> {
                    adapter.items = contentList;
                    adapter.notifyDataSetChanged();
                });
            }
        }
    }
}
