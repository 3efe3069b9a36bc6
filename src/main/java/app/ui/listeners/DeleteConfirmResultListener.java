/*
 * Deletes one download task once a confirmation dialog returns its result. When the bundle's
 * "bundle_key_delete_confirmed" flag is true, the task id given at construction goes to the
 * activity presenter's deleteTask. The request key is not checked, and a missing flag counts as
 * not confirmed.
 */
package app.ui.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;

public final class DeleteConfirmResultListener implements FragmentResultListener {
    public final DownloadTaskPhotoViewActivity activity;

    public final long taskId;

    public DeleteConfirmResultListener(DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity, long taskId) {
        this.activity = downloadTaskPhotoViewActivity;
        this.taskId = taskId;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            activity.presenterHolder.getPresenter().deleteTask(taskId);
        }
    }
}
