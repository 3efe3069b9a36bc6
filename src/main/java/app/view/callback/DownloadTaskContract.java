package app.view.callback;

import com.welvelix.thvideoplayer.model.TvData;

import app.download.db.TaskCursor;
import app.mvp.base.Presenter;

/**
 * Presenter of the downloaded photo viewer (DownloadTaskPhotoViewPresenter), as its screen calls it.
 */
public interface DownloadTaskContract extends Presenter {
    void startSync(long taskId);

    void retryTask(long taskId);

    /**
     * Shows the item at position of the cursor; tvData is set when it is to be cast.
     */
    void addTaskWithData(TaskCursor taskOptionCursor, int position, TvData webPlayerData);

    void deleteTask(long taskId);

    void deleteTasks(long[] taskIds);

    void renameTask(long taskId, String newName);

    void pauseTask(long taskId);

    void resumeTask(TaskCursor taskOptionCursor, int position);
}
