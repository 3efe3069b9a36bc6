/*
 * Callback contract for download lists: asks whether a position is checked and receives task info
 * or task data updates.
 */
package app.download.list;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.download.db.TaskCursor;

public interface DownloadTaskListener {
    boolean isItemChecked(final int position);

    void onTaskInfoChanged(TaskCursor taskInfo);

    void onTaskUpdated(DownloadTaskData taskData);
}
