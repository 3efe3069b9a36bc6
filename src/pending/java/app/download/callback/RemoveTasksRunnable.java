/*
 * Removes a batch of download tasks, then deletes the temp file of each parent task they belonged
 * to, and reports completion on the main UI thread.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;

import com.welvelix.common.AppContext;

import java.util.HashSet;

public final class RemoveTasksRunnable implements Runnable {

    public final DownloadTaskController storage;
    public final long[] ids;
    public final DownloadTaskController.CompleteCallback callback;

    public RemoveTasksRunnable(DownloadTaskController storage, long[] ids, DownloadTaskController.CompleteCallback callback) {
        this.storage = storage;
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A set, so a parent shared by several removed tasks has its temp file deleted only once.
        HashSet<Long> parentTaskIds = new HashSet<>();
        for (long id : ids) {
            // The parent id is read before removeTask, while the task data can still be fetched by
            // id; a parentTaskId of 0 or less means no parent.
            DownloadTaskData taskData = storage.taskManager.getTaskData(id);
            if (taskData != null && taskData.parentTaskId > 0) {
                parentTaskIds.add(taskData.parentTaskId);
            }
            // Every id is removed with the flags false and true, whether or not a parent was
            // found.
            storage.removeTask(id, false, true);
        }
        // 删除parent task中的缓存文件
        if (!parentTaskIds.isEmpty()) {
            for (Long parentTaskId : parentTaskIds) {
                storage.deleteTempFile(parentTaskId);
            }
        }
        // Runs after all removals and temp deletions; a null callback is skipped.
        if (callback != null) {
            AppContext.runOnMainUiThread(() -> callback.onComplete());
        }
    }
}
