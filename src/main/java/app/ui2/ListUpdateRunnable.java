/*
 * Applies a finished search to the cast pick photo adapter, ignoring results that are stale or
 * arrive while the fragment is detached or has no view. An empty result shows the empty state.
 * Otherwise the content state is shown with a task that updates the adapter.
 */
package app.ui2;

import app.download.list.CastPickAdapter;

import java.util.ArrayList;

import app.logging.Logger2;

public final class ListUpdateRunnable implements Runnable {
    public final CastPickGridFragment fragment;
    public final int position;
    public final ArrayList items;

    public ListUpdateRunnable(CastPickGridFragment page, int i, ArrayList arrayList) {
        this.fragment = page;
        this.position = i;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        Logger2 logger = CastPickGridFragment.LOG;
        CastPickGridFragment ge = this.fragment;
        if (!ge.isAdded() || ge.getView() == null ||
            this.position != ge.searchSeq) {
            return;
        }
        CastPickAdapter castPickAdapter = ge.photoAdapter;
        if (castPickAdapter == null) {
            return;
        }
        ArrayList arrayList2 = this.items;
        if (arrayList2.isEmpty()) {
            ge.stateController.showEmpty();
            return;
        }
        // The adapter update is handed to showContent rather than applied directly.
        ge.stateController.showContent(new AdapterUpdateRunnable(castPickAdapter, arrayList2, 0));
    }
}
