/*
 * Applies the result of the rename dialog for one vault video, whose current name is fixed at
 * construction. A positive result asks the presenter to rename the video. Either a positive or a
 * negative result closes the dialog.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.RenameFileDialog;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;
import contract.VaultVideoPlayerPresenterContract;

public final class VaultRenameResultListener implements androidx.fragment.app.FragmentResultListener {
    public final VaultVideoPlayerActivity activity;
    public final String fileName;

    public VaultRenameResultListener(VaultVideoPlayerActivity vaultVideoPlayerActivity, String fileName) {
        this.activity = vaultVideoPlayerActivity;
        this.fileName = fileName;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        VaultVideoPlayerActivity vaultVideoPlayerActivity = this.activity;
        // The "" default keeps a bundle without request_code from throwing; such a result matches
        // neither branch and is ignored.
        String string = bundle.getString("request_code", "");
        boolean equals = string.equals("result_positive");
        String oldName = this.fileName;
        if (equals) {
            String string2 = bundle.getString("args_file_name");
            // A null or empty new name skips the rename but still closes the dialog.
            if (!TextUtils.isEmpty(string2)) {
                vaultVideoPlayerActivity.presenterHolder.getPresenter().renameVideo(oldName, string2);
            }
            // The dialog is looked up by tag and may already be gone, hence the null check.
            RenameFileDialog renameFileDialog = (RenameFileDialog) vaultVideoPlayerActivity.getSupportFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (renameFileDialog != null) {
                renameFileDialog.dismissSafely(vaultVideoPlayerActivity);
            }
        } else if (string.equals("result_negative")) {
            RenameFileDialog renameFileDialog2 = (RenameFileDialog) vaultVideoPlayerActivity.getSupportFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (renameFileDialog2 != null) {
                renameFileDialog2.dismissSafely(vaultVideoPlayerActivity);
            }
        }
    }
}
