/*
 * Presenter contract for managing download tasks by id, singly or in long arrays: loading,
 * clearing, pausing, resuming, deleting, retrying, renaming, refreshing, adding a
 * DownloadTaskData, and a permission check.
 */
package app.view.callback;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.mvp.base.Presenter;
import app.permission.RuntimePermissionHelper;

public interface DurationSink extends Presenter {
    void loadTasks();
    void clearTasks();
    void pauseTasks(long[] taskIds);
    void resumeTasks(long[] taskIds);
    void deleteTasks(long[] taskIds);
    void deleteTask(long taskId);
    void retryTask(long taskId);
    void retryTasks(long[] taskIds);
    boolean checkPermission(RuntimePermissionHelper permissionHelper);
    void renameTask(long taskId, String name);
    void refresh();
    void addTask(DownloadTaskData task);
}
