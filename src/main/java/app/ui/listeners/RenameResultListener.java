/*
 * Handles the result of the rename dialog for the video playing in LocalVideoPlayerActivity. A
 * positive result with a non-empty new name first records the old path and the new name on the
 * activity. It then either renames through the presenter at once or asks the presenter for write
 * access to the current video. Positive and negative results both then dismiss the dialog if it
 * can still be found by its tag, and any other request code is ignored.
 */
package app.ui.listeners;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;
import com.welvelix.thvideoplayer.model.UriData;

import app.dialog.RenameFileDialog;
import app.mvp.PresenterHolder;
import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;
import app.view.callback.LocalVideoPlayerPresenterContract;
import app.media3.StoragePermissionUtils;
import app.logging.Logger2;

public final class RenameResultListener implements androidx.fragment.app.FragmentResultListener {

    public final LocalVideoPlayerActivity activity;
    public final String fileName;

    public RenameResultListener(LocalVideoPlayerActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger2 = LocalVideoPlayerActivity.LOG;
        LocalVideoPlayerActivity activity = this.activity;
        PresenterHolder<LocalVideoPlayerPresenterContract> presenterHolder = activity.presenterHolder;
        // Defaults to an empty string, so a bundle without a request code fails both checks and
        // nothing happens.
        String requestCode = bundle.getString("request_code", "");
        if (requestCode.equals("result_positive")) {
            String fileName = bundle.getString("args_file_name");
            // An empty or missing new name skips the rename but still dismisses the dialog below.
            if (!TextUtils.isEmpty(fileName)) {
                // Stored on the activity before either branch runs, so the old path and the new
                // name both stay available there after this method returns.
                activity.pendingRenamePath = this.fileName;
                activity.pendingRenameName = fileName;
                // Newer Android versions need write access to the media item before renaming.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
                        || StoragePermissionUtils.hasWriteStoragePermission(activity)) {
                    ((LocalVideoPlayerPresenter) presenterHolder.getPresenter())
                            .renameVideo(this.fileName, fileName);
                } else {
                    ((LocalVideoPlayerPresenter) presenterHolder.getPresenter())
                            .requestWriteAccess(activity.getUriDataList().get(activity.getCurrentVideoIndex()));
                }
            }
            RenameFileDialog fragment = (RenameFileDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag("RenameFileDialogFragment");
            if (fragment == null) {
                return;
            }
            fragment.dismissSafely(activity);
            return;
        }
        if (requestCode.equals("result_negative")) {
            RenameFileDialog fragment = (RenameFileDialog) activity.getSupportFragmentManager()
                    .findFragmentByTag("RenameFileDialogFragment");
            if (fragment == null) {
                return;
            }
            fragment.dismissSafely(activity);
        }
    }
}
