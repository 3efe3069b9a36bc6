/*
 * Handles a click in the remove-item dialog shown inside BrowserFragment by asking the parent
 * fragment's presenter to remove the item with the stored id. If the dialog no longer has a
 * parent, the click does nothing; a parent of any other type throws ClassCastException.
 */
package app.ui2;

import android.content.DialogInterface;

import app.logging.Logger2;
import app.mvp.BasePresenterFragment;
import app.view.callback.BrowserPresenterContract;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final BrowserFragment.RemoveItemDialogFragment fragment;
    public final long itemId;

    public ConfirmDialogClickListener(BrowserFragment.RemoveItemDialogFragment dialogFragment, long j) {
        this.fragment = dialogFragment;
        this.itemId = j;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BasePresenterFragment parentFragment = ((BrowserFragment) this.fragment.getParentFragment());
        if (parentFragment != null) {
            Logger2 logger2 = BrowserFragment.LOG;
            ((BrowserPresenterContract) parentFragment.presenterHolder.get()).removeItem(this.itemId);
        }
    }
}
