/*
 * Click handler multiplexed on a type code. Type 0 dismisses a set-as-default-browser guide sheet.
 * Type 1 starts renaming a download from its detail sheet, with a suggested name and a
 * "request_key" result listener that receives the new name. Which host does this depends on where
 * the sheet lives: a DownloadedListFragment parent or a DownloadTaskPhotoViewActivity context. Any
 * other type opens the feedback screen from CastHelpActivity, but only when an audio player
 * callback is registered.
 */
package app.ui.listeners;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;
import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;

import java.io.File;

import app.dialog.RenameFileDialog;
import app.ui2.DownloadTaskDetailDialogFragment;
import app.ui2.DownloadedListFragment;
import app.ui2.RenameFileResultListener3;
import app.util2.FileUtils;
import app.logging.Logger2;
import app.player.config.AudioSettings;

public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; target must match the class that branch casts to.
     */
    public final int type;
    public final Object target;

    public DialogActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.type;
        Object targetObject = this.target;
        switch (actionType) {
            case 0:
                ((SetAsDefaultActivity.SetAsDefaultBrowserGuideBottomDialogFragment) targetObject).dismiss();
                return;
            case 1:
                DownloadTaskDetailDialogFragment downloadTaskDetailDialogFragment = (DownloadTaskDetailDialogFragment) targetObject;
                DownloadTaskData downloadTaskData = downloadTaskDetailDialogFragment.taskData;
                // A sheet without a context does nothing at all, not even dismiss itself.
                if (downloadTaskDetailDialogFragment.getContext() != null) {
                    if (downloadTaskDetailDialogFragment.getParentFragment() instanceof DownloadedListFragment) {
                        DownloadedListFragment downloadedListFragment = (DownloadedListFragment) downloadTaskDetailDialogFragment.getParentFragment();
                        String filePath = downloadTaskData.localPath;
                        // getName keeps the last path segment, e.g. "clip.mp4" for
                        // "/sdcard/Download/clip.mp4", which then goes through removeExtension.
                        // TextUtils.isEmpty treats null and "" alike, and both fall back to the
                        // stored fileName.
                        String name = !TextUtils.isEmpty(filePath) ? FileUtils.removeExtension(new File(filePath).getName()) : downloadTaskData.fileName;
                        downloadedListFragment.showDialogFragmentSafely(RenameFileDialog.createWithFileName(name), "RenameFileDialogFragment");
                        // The list fragment is the lifecycle owner, so AndroidX removes this
                        // listener when that fragment is destroyed. RenameFileResultListener3 gets
                        // both the list and the task to apply the result.
                        downloadedListFragment.getChildFragmentManager().setFragmentResultListener("request_key", downloadedListFragment, new RenameFileResultListener3(downloadedListFragment, downloadTaskData));
                    }
                    // A separate check, not an else-branch of the parent-fragment case above.
                    if (downloadTaskDetailDialogFragment.getContext() instanceof DownloadTaskPhotoViewActivity) {
                        DownloadTaskPhotoViewActivity downloadTaskPhotoViewActivity = (DownloadTaskPhotoViewActivity) downloadTaskDetailDialogFragment.getContext();
                        String photoFilePath = downloadTaskData.localPath;
                        String photoName = !TextUtils.isEmpty(photoFilePath) ? FileUtils.removeExtension(new File(photoFilePath).getName()) : downloadTaskData.fileName;
                        RenameFileDialog.createWithFileName(photoName).showSafely(downloadTaskPhotoViewActivity, "RenameFileDialogFragment");
                        downloadTaskPhotoViewActivity.getSupportFragmentManager().setFragmentResultListener("request_key", downloadTaskPhotoViewActivity, new PhotoRenameResultListener(downloadTaskPhotoViewActivity, downloadTaskData));
                    }
                    // The detail sheet closes only after any rename dialog has been shown.
                    downloadTaskDetailDialogFragment.dismiss();
                    return;
                }
                return;
            default:
                CastHelpActivity castHelpActivity = (CastHelpActivity) targetObject;
                Logger2 logger = CastHelpActivity.logger;
                // With no registered playerCallback the click has no effect.
                if (AudioSettings.holder.playerCallback != null) {
                    castHelpActivity.startActivity(new Intent(castHelpActivity, VDFeedbackActivity.class));
                    return;
                }
                return;
        }
    }
}
