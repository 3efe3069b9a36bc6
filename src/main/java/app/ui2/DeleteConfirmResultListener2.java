/*
 * Waits for a delete confirmation result and, when it is true, passes the bottom menu's data model
 * to the fragment's onAddToFavorite. The fragment must implement
 * BottomMenuDialogFragment.BottomMenuListener, or the cast throws ClassCastException.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selsarel.main.model.BottomMenuDataModel;

public final class DeleteConfirmResultListener2 implements androidx.fragment.app.FragmentResultListener {
    public final BottomMenuDialogFragment owner;
    public final Fragment fragment;

    public DeleteConfirmResultListener2(BottomMenuDialogFragment f, Fragment fragment) {
        this.owner = f;
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        if (!bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            return;
        }
        // The cast happens only after confirmation, so a fragment of the wrong type fails only on
        // a confirmed result.
        BottomMenuDialogFragment.BottomMenuListener listener = (BottomMenuDialogFragment.BottomMenuListener) this.fragment;
        BottomMenuDataModel dataModel = owner.dataModel;
        listener.onAddToFavorite(dataModel);
    }
}
