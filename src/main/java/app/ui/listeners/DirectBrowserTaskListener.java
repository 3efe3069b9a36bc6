/*
 * Acts on the set of download task ids delivered by the download manager screen. Depending on the
 * flag set at construction, it either resumes or deletes them through the shared task controller.
 * Both operations run asynchronously and report back through a callback bound to the same
 * activity.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.welvelix.thcommon_newsui.ui.dialog.DirectActionCallback;
import com.selsarel.main.business.download.business.DownloadTaskController;

public final class DirectBrowserTaskListener implements DirectBrowserDownloadManagerActivity.TaskIdsCallback {

    public final DirectBrowserDownloadManagerActivity activity;
    /**
     * True resumes the given tasks; false deletes them.
     */
    public final boolean showProgress;

    public DirectBrowserTaskListener(DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity, boolean showProgress) {
        this.activity = directBrowserDownloadManagerActivity;
        this.showProgress = showProgress;
    }

    @Override
    public final void onTaskIds(long[] taskIds) {
        // With an empty id array, the controller is not called and no callback is created.
        if (taskIds.length == 0) {
            return;
        }
        DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = this.activity;
        DownloadTaskController storage = DownloadTaskController.getInstance(directBrowserDownloadManagerActivity);
        if (this.showProgress) {
            DirectActionCallback directActionCallback = new DirectActionCallback(directBrowserDownloadManagerActivity);
            storage.resumeTaskAsync(taskIds, directActionCallback);
            return;
        }
        FeedbackActionListener feedbackActionListener = new FeedbackActionListener(directBrowserDownloadManagerActivity);
        storage.deleteTaskAsync(taskIds, feedbackActionListener);
    }
}
