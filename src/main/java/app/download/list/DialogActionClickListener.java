/*
 * Handles clicks for three unrelated views, picked by the type given at construction; target and
 * extra hold the objects each case needs. Type 0 handles a row of the mode choice list. It turns
 * the row position into a mode, updates the adapter, posts the mode as a fragment result and
 * closes the dialog. Type 1 asks the parent host to go back and closes the title bar popup. Every
 * other type hands the dialog's selected item to a callback and closes that dialog.
 */
package app.download.list;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.BoundFailureCallback;
import app.dialog.DarkModeDialogFragment;
import app.dialog.DownloadMoreOptionsDialog;
import app.ui2.WebBrowserHomeFragment;

import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object extra;

    public DialogActionClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object extra = this.extra;
        Object target = this.target;
        switch (type) {
            case 0: {
                ChooseOptionAdapter.ChooseOptionViewHolder holder = (ChooseOptionAdapter.ChooseOptionViewHolder) target;
                ChooseOptionAdapter.ChoiceItem item = (ChooseOptionAdapter.ChoiceItem) extra;
                // A null extra means the adapter had no listener when the holder was made, so the
                // click is ignored.
                if (item != null) {
                    int itemPosition = holder.getAbsoluteAdapterPosition();
                    // Positions 0, 1 and 2 select modes 1, 2 and 3
                    int mode = 1;
                    if (itemPosition != 0) {
                        if (itemPosition != 1) {
                            // Any other position, such as NO_POSITION (-1) from a holder that is
                            // no longer bound, gives mode 0.
                            mode = itemPosition != 2 ? 0 : 3;
                        } else {
                            mode = 2;
                        }
                    }
                    DarkModeDialogFragment dialog = (DarkModeDialogFragment) ((BoundFailureCallback) item).target;
                    ChooseOptionAdapter adapter = dialog.adapter;
                    adapter.selectedMode = mode;
                    // The full refresh moves the checkmark to the newly selected row.
                    adapter.notifyDataSetChanged();
                    Bundle result = new Bundle();
                    result.putInt("bundle_choose_dark_mode", mode);
                    // Posting while the dialog is still attached keeps getParentFragmentManager
                    // usable, since that call throws once the fragment has no manager.
                    dialog.getParentFragmentManager().setFragmentResult("request_result", result);
                    dialog.dismiss();
                    return;
                }
                return;
            }
            case 1: {
                WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) target;
                TitleBar titleBar = (TitleBar) extra;
                Logger2 logger2 = WebBrowserHomeFragment.logger;
                Fragment fragment2 = fragment.getParentFragment();
                if (fragment2 instanceof WebBrowserHomeFragment.WebBrowserHost) {
                    ((WebBrowserHomeFragment.WebBrowserHost) fragment.getParentFragment()).goBack();
                }
                titleBar.dismissPopupMenu();
                return;
            }
            default: {
                DownloadMoreOptionsDialog dialog2 = (DownloadMoreOptionsDialog) target;
                DownloadMoreOptionsDialog.OnItemSelectedListener callback = (DownloadMoreOptionsDialog.OnItemSelectedListener) extra;
                if (dialog2.selectedItem != null) {
                    callback.onItemSelected(dialog2.selectedItem);
                }
                // Closes the dialog even when nothing was selected; the state-loss variant does
                // not throw if the host state is already saved.
                dialog2.dismissAllowingStateLoss();
                return;
            }
        }
    }
}
