package app.core;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.perf.config.RemoteConfigManager;

import app.download.list.ChooseOptionAdapter;
import app.downloadlist.SelectableAdapter;
import app.ui2.AllLocalVideoListFragment;

/**
 * Shared failure and action callback; target must match the interface that invokes it or the cast
 * fails.
 */
public final class BoundFailureCallback implements OnFailureListener, SelectableAdapter.ActionCallback, ChooseOptionAdapter.ChoiceItem {
    public final Object target;

    @Override
    public final void onFailure(Exception exc) {
        RemoteConfigManager.a((RemoteConfigManager) target, exc);
    }

    public BoundFailureCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onAction() {
        ((AllLocalVideoListFragment)target).videoListAdapter.notifyDataSetChanged();
    }
}
