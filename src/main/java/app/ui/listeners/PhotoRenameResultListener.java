/*
 * Handles the rename dialog's result for a download task shown in the photo viewer. A positive
 * result with a non-empty name asks the presenter to rename the task bound at construction and
 * then closes the dialog. A negative result only closes it. Any other request code leaves the
 * dialog open.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import app.dialog.RenameFileDialog;
import app.logging.Logger2;

public final class PhotoRenameResultListener implements FragmentResultListener {

    public final DownloadTaskPhotoViewActivity activity;
    /**
     * Task whose id is renamed; it is fixed at construction and not read from the viewer when the
     * result arrives.
     */
    public final DownloadTaskData task;

    public PhotoRenameResultListener(DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity, DownloadTaskData downloadTaskData) {
        this.activity = downloadTaskPhotoViewActivity;
        this.task = downloadTaskData;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = DownloadTaskPhotoViewActivity.LOG;
        // A missing request code defaults to an empty string, which matches neither branch, so
        // nothing happens.
        String string = bundle.getString("request_code", "");
        boolean equals = string.equals("result_positive");
        DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity = this.activity;
        if (equals) {
            String string2 = bundle.getString("args_file_name");
            // An empty or missing name skips the rename but still closes the dialog.
            if (!TextUtils.isEmpty(string2)) {
                this.activity.presenterHolder.getPresenter().renameTask(this.task.id, string2);
            }
            // The dialog is looked up by tag and may already be gone; null means there is nothing
            // to dismiss.
            RenameFileDialog renameDialog = (RenameFileDialog) downloadTaskPhotoViewActivity.getSupportFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (renameDialog != null) {
                renameDialog.dismissSafely(downloadTaskPhotoViewActivity);
            }
        } else if (string.equals("result_negative")) {
            RenameFileDialog cancelledDialog = (RenameFileDialog) downloadTaskPhotoViewActivity.getSupportFragmentManager().findFragmentByTag("RenameFileDialogFragment");
            if (cancelledDialog != null) {
                cancelledDialog.dismissSafely(downloadTaskPhotoViewActivity);
            }
        }
    }
}
