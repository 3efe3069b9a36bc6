/*
 * Presenter contract for a download task list: loading, sorting and display mode, a runtime
 * permission check through a RuntimePermissionHelper, and pausing, resuming, deleting, moving,
 * renaming, retrying and playing tasks by id.
 */
package app.view.callback;

import app.mvp.base.Presenter;
import com.selsarel.main.model.DisplayMode;
import app.permission.RuntimePermissionHelper;

public interface DownloadPresenterContract extends Presenter {
    void loadTasks();

    void setSortType(int sortType);

    boolean checkPermission(RuntimePermissionHelper permissionHelper);

    void pauseTasks(long[] taskIds);
    void setDisplayMode(DisplayMode mode, boolean refresh);
    void resumeTasks(long[] taskIds);

    void refresh();

    void moveTasks(long[] taskIds, int from, int to);

    void deleteTask(long taskId);

    void renameTask(long taskId, String name);

    void deleteTasks(long[] taskIds);

    void retryTask(long taskId);

    void playTask(long taskId);
}
