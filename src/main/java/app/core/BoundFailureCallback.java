package app.core;

import app.download.list.ChooseOptionAdapter;
import app.downloadlist.SelectableAdapter;
import app.ui2.AllLocalVideoListFragment;

/**
 * Shared action callback; target must match the interface that invokes it or the cast
 * fails.
 */
public final class BoundFailureCallback implements SelectableAdapter.ActionCallback, ChooseOptionAdapter.ChoiceItem {
    public final Object target;

    // The firebase-perf half merged in here (an OnFailureListener over RemoteConfigManager) is
    // created nowhere: dropped.

    public BoundFailureCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onAction() {
        ((AllLocalVideoListFragment)target).videoListAdapter.notifyDataSetChanged();
    }
}
