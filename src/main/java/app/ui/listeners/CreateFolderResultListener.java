/*
 * Receives the result of the create-folder dialog opened from the search screen. A cancelled
 * result reopens the folder-selection sheet with the same list, so the user is back at choosing a
 * folder. Otherwise the new folder name goes to the presenter together with that list. Results
 * under any other request key are ignored.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import analytics.EventTracker;
import com.selsarel.main.ui.activity.SearchActivity;
import app.dialog.SelectFoldersDialogFragment;
import contract.SearchPresenter;
import app.logging.Logger2;

import java.util.List;

public final class CreateFolderResultListener implements FragmentResultListener {

    public final SearchActivity activity;
    /**
     * List handed unchanged both to the reopened selection sheet and to createFolder.
     */
    public final List folders;

    public CreateFolderResultListener(SearchActivity searchActivity, List list) {
        this.activity = searchActivity;
        this.folders = list;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = SearchActivity.LOG;
        if (requestKey.equals("create_folder")) {
            if (bundle.getBoolean("cancelled", false)) {
                new SelectFoldersDialogFragment(this.folders).showSafely(this.activity, "SelectFoldersBottomSheetFragment");
                return;
            }
            // The name is read without a type check; a missing key gives null, which is passed on
            // to createFolder as is.
            String folderName = (String) bundle.get("folder_name");
            EventTracker.getInstance().trackEvent("create_folder_in_vault", null);
            this.activity.presenterHolder.getPresenter().createFolder(folderName, this.folders);
        }
    }
}
