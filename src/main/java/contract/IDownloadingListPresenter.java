package contract;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.mvp.base.Presenter;
import app.permission.RuntimePermissionHelper;

/**
 * Presenter of the downloading list (DownloadingListPresenter), as its fragment calls it.
 */
public interface IDownloadingListPresenter extends Presenter {
    void loadData();

    void loadTaskList();

    void refreshAccelerateState();

    /**
     * Returns true when a storage permission request was started; the caller then waits for it.
     */
    boolean checkStoragePermission(RuntimePermissionHelper permissionHelper);

    void onTaskClicked(DownloadTaskData task);

    void openTask(long taskId);

    /**
     * Renames the task's file; newName has no extension.
     */
    void renameTask(long taskId, String newName);

    void retryTask(long taskId);

    void startTasks(long[] taskIds);

    void pauseTasks(long[] taskIds);

    void deleteTasks(long[] taskIds);

    void clearTasks(long[] taskIds);

    void markFileOpened(long taskId);
}
