/*
 * Looks up a download task by id and opens its local file from the activity's root view. This
 * happens only when the task has finished and its file passes FileUtils.isValidFile. A missing
 * task, an unfinished one, an empty local path or an invalid file all lead to nothing being done.
 */
package app.ui.listeners;

import android.text.TextUtils;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import java.io.File;

import app.util2.FileUtils;
import com.selsarel.common.util.AppJumpUtils;

public final class DownloadFileCheckRunnable implements Runnable {

    public final DirectBrowserDownloadManagerActivity activity;
    public final long taskId;

    public DownloadFileCheckRunnable(
            DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity,
            long taskId) {
        this.activity = directBrowserDownloadManagerActivity;
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        DownloadTaskData downloadTaskData = this.activity.downloadController.getTask(this.taskId);
        // TextUtils.isEmpty catches both a null and an empty localPath, so the File constructor
        // below never gets null.
        if (downloadTaskData != null && downloadTaskData.getState().isDownloadCompleted() && !TextUtils.isEmpty(downloadTaskData.localPath)) {
            File file = new File(downloadTaskData.localPath);
            if (FileUtils.isValidFile(file)) {
                DirectBrowserDownloadManagerActivity activity = this.activity;
                // Opened on the UI thread with the viewer that fits its MIME type.
                activity.rootView.post(() -> AppJumpUtils.openFile(activity, file, downloadTaskData.mimeType,
                        downloadTaskData.id, -1L, false, false, 0));
            }
        }
    }
}
