/*
 * Receives the result of the delete confirmation dialog for the local video list. When the bundle
 * reports confirmation, it records the pending items as the fragment's selected paths. It then
 * asks the presenter to delete them, using the vault deletion call when the fragment is in vault
 * mode.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import java.util.ArrayList;

import app.mvp.PresenterHolder;
import app.view.callback.LocalVideoPresenter;

public final class DeleteConfirmListener2 implements FragmentResultListener {
    public final AllLocalVideoListFragment fragment;
    public final ArrayList pendingItems;

    public DeleteConfirmListener2(AllLocalVideoListFragment fragment, ArrayList pendingItems) {
        this.fragment = fragment;
        this.pendingItems = pendingItems;
    }

    @Override
    public void onFragmentResult(String s, Bundle bundle) {
        AllLocalVideoListFragment listFragment = fragment;
        PresenterHolder<LocalVideoPresenter> ph = listFragment.presenterHolder;
        // A missing flag counts as not confirmed, so nothing is deleted.
        if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            ArrayList items = pendingItems;
            // selectedPaths is set before the presenter call, so the fragment holds the items
            // being deleted by the time deletion starts.
            listFragment.selectedPaths = items;
            if (listFragment.isInVault) {
                ph.getPresenter().deleteVaultFiles(items);
            } else {
                ph.getPresenter().deleteFiles(items);
            }
        }
    }
}
