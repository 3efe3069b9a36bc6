/*
 * Looks up a download task by id and posts the result, with the presenter, to a
 * SearchResultUpdateTask created with first argument 2; a missing task is passed on as null
 * instead of being filtered here.
 */
package app.presenter.tasks;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;

import com.welvelix.common.AppContext;
import app.tasks2.SearchResultUpdateTask;

public final class ShowTaskDetailTask implements Runnable {
    public final DownloadTaskPhotoViewPresenter presenter;
    public final long taskId;

    public ShowTaskDetailTask(DownloadTaskPhotoViewPresenter presenter, long taskId) {
        this.presenter = presenter;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        DownloadTaskData data = presenter.taskManager.getTask(taskId);
        AppContext.post(new SearchResultUpdateTask(2, presenter, data));
    }
}
