/*
 * Handles the rename dialog's fragment result for one downloading task. A positive result with a
 * non-empty name renames the task through the presenter. A positive or a negative result then
 * dismisses the dialog found by its tag, and any other request code does nothing.
 */
package app.ui2;

import android.os.Bundle;
import android.text.TextUtils;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.dialog.RenameFileDialog;

public final class RenameResultListener implements androidx.fragment.app.FragmentResultListener {
    public final DownloadingListFragment fragment;
    public final DownloadTaskData taskData;

    public RenameResultListener(DownloadingListFragment fragment, DownloadTaskData taskData) {
        this.fragment = fragment;
        this.taskData = taskData;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        // A missing request_code reads as empty and matches neither branch.
        String requestCode = result.getString("request_code", "");
        if (requestCode.equals("result_positive")) {
            String fileName = result.getString("args_file_name");
            // An empty or missing name skips the rename, but the dialog is still dismissed.
            if (!TextUtils.isEmpty(fileName)) {
                DownloadingListFragment fragment = this.fragment;
                long taskId = this.taskData.id;
                fragment.presenterHolder.getPresenter().renameTask(taskId, fileName);
            }
            // The dialog is looked up again in the child fragment manager, so nothing happens if
            // it is already gone.
            RenameFileDialog dialog = (RenameFileDialog) fragment.getChildFragmentManager()
                    .findFragmentByTag("RenameFileDialogFragment");
            if (dialog != null) {
                dialog.dismissSafely(fragment);
            }
        } else if (requestCode.equals("result_negative")) {
            RenameFileDialog dialog = (RenameFileDialog) fragment.getChildFragmentManager()
                    .findFragmentByTag("RenameFileDialogFragment");
            if (dialog != null) {
                dialog.dismissSafely(fragment);
            }
        }
    }
}
