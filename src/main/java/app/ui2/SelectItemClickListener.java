/*
 * Dialog click handler for the filter-type chooser. The tapped index picks a filter type from the
 * array given at construction and passes it to the parent list fragment, then the dialog is
 * dismissed.
 */
package app.ui2;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.contract.DownloadedListContract;

public final class SelectItemClickListener implements DialogInterface.OnClickListener {
    public SelectItemClickListener(DownloadedListFragment.FilterTypeDialogFragment dialogFragment, DownloadedListContract.FilterType[] items) {
        this.dialogFragment = dialogFragment;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Pass the chosen item to the parent list fragment
        DownloadedListFragment.FilterTypeDialogFragment dialogFragment = this.dialogFragment;
        Fragment targetFragment = dialogFragment.getParentFragment();
        // If the parent is not a DownloadedListFragment the choice is discarded, but the dialog
        // still closes.
        if (targetFragment instanceof DownloadedListFragment) {
            DownloadedListFragment mainFragment = (DownloadedListFragment) targetFragment;
            // which indexes straight into items, so the array order has to match the dialog's
            // rows; tapping the second row (which is 1) sets items[1].
            mainFragment.setFilterType(items[which]);
        }
        dialogFragment.dismissSafely(targetFragment);
    }
    public final DownloadedListFragment.FilterTypeDialogFragment dialogFragment;
    public final DownloadedListContract.FilterType[] items;
}
