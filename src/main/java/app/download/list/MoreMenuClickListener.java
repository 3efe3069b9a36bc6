/*
 * Opens the "more" bottom menu for a search result. It hides the keyboard, copies the entry's
 * fields into a BottomMenuDataModel, and shows the dialog with the activity's vault flag.
 */
package app.download.list;

import android.view.View;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;

import app.media.MediaEntry;
import app.util2.FormatUtils;
import app.ui2.BottomMenuDialogFragment;

public final class MoreMenuClickListener implements View.OnClickListener {
    public final SearchResultAdapter adapter;
    public final MediaEntry info;

    public MoreMenuClickListener(final SearchResultAdapter adapter, final MediaEntry info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final void onClick(final View view) {
        final SearchActivity searchActivity = adapter.activity;
        // No activity on the adapter means the tap does nothing.
        if (searchActivity != null) {
            searchActivity.hideKeyboard();
            final BottomMenuDataModel model = new BottomMenuDataModel();
            model.dateAdded = info.dateAdded;
            model.path = info.path;
            model.album = info.album;
            model.uri = info.uri;
            model.title = info.title;
            model.mimeType = info.mimeType;
            // The integer division truncates and then 1 is added, so 61500 becomes 61 + 1 = 62
            // before formatting.
            model.durationText = FormatUtils.formatDurationHms(1 + info.duration / 1000);

            final BottomMenuDialogFragment dialogFragment = new BottomMenuDialogFragment(model, 0);
            dialogFragment.moveToVaultMode = searchActivity.isInVault;
            searchActivity.showDialogFragment(dialogFragment, "MORE_DIALOG_TAG");
        }
    }
}
