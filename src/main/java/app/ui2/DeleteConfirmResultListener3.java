/*
 * Waits for the delete confirmation result and, when it is confirmed, deletes the captured ids
 * through the list's presenter.
 */
package app.ui2;

import android.os.Bundle;

import app.logging.Logger2;

public final class DeleteConfirmResultListener3 implements androidx.fragment.app.FragmentResultListener {
    public final DownloadedListFragment fragment;
    public final long[] ids;

    public DeleteConfirmResultListener3(DownloadedListFragment downloadedListFragment, long[] ids) {
        this.fragment = downloadedListFragment;
        this.ids = ids;
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger2 = DownloadedListFragment.LOG;
        // A missing key counts as not confirmed, so the list stays in edit mode and nothing is
        // deleted.
        if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            DownloadedListFragment downloadedListFragment = this.fragment;
            downloadedListFragment.presenterHolder.getPresenter().deleteItems(this.ids);
            // Edit mode is left only after the delete has been passed on to the presenter.
            downloadedListFragment.setEditMode(false);

        }
    }
}
