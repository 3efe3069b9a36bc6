/*
 * Handles the rename dialog's result on the search screen. A positive result with a non-empty name
 * stores the pending title and path on the activity. It then asks the presenter to rename a vault
 * file, to rename directly, or to request write permission first, depending on where the file is,
 * the Android version and granted permissions. Both positive and negative results then close the
 * dialog.
 */
package app.ui.listeners;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.SearchActivity;
import app.dialog.RenameFileDialog;
import app.media3.StoragePermissionUtils;
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;
import app.logging.Logger2;

public final class RenameFileResultListener implements FragmentResultListener {

    public final SearchActivity activity;
    /**
     * Value passed as the first argument of every rename call and saved as pendingSearchTitle.
     */
    public final String newName;

    public RenameFileResultListener(SearchActivity searchActivity, String newName) {
        this.activity = searchActivity;
        this.newName = newName;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = SearchActivity.LOG;
        String string = bundle.getString("request_code", "");
        boolean equals = string.equals("result_positive");
        SearchActivity searchActivity = this.activity;
        if (equals) {
            String string2 = bundle.getString("args_file_name");
            if (!TextUtils.isEmpty(string2)) {
                // The screen is bound to SearchFilesPresenter, whose rename calls are the bottom
                // menu contract's.
                BaseLocalBottomMenuContract.P presenter = (BaseLocalBottomMenuContract.P) searchActivity.presenterHolder.getPresenter();
                String pendingTitle = this.newName;
                // The pending values are stored before the presenter call, so they are set on the
                // activity whichever branch runs, including the permission request.
                searchActivity.pendingSearchTitle = pendingTitle;
                searchActivity.pendingSearchPath = string2;
                // Vault files take their own rename path, with no permission check.
                if (searchActivity.isInVault) {
                    presenter.renameVaultFile(pendingTitle, string2);
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R || StoragePermissionUtils.hasWriteStoragePermission(searchActivity)) {
                    presenter.rename(pendingTitle, string2);
                } else {
                    presenter.requestWritePermissions(pendingTitle, string2);
                }
            }
            RenameFileDialog renameDialog = (RenameFileDialog) searchActivity.getSupportFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (renameDialog != null) {
                renameDialog.dismissSafely(searchActivity);
            }
        } else if (string.equals("result_negative")) {
            // A negative result only closes the dialog; other request codes, including the empty
            // default, leave it open.
            RenameFileDialog cancelledDialog = (RenameFileDialog) searchActivity.getSupportFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (cancelledDialog != null) {
                cancelledDialog.dismissSafely(searchActivity);
            }
        }
    }
}
