package app.presenter.tasks;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.view.callback.VideoPlayView;

/**
 * Marks the task as played (opened), as CancelDownloadTask does, but takes the controller from a
 * VideoPlayView's context.
 */
public final class CancelDownloadRecordTask implements Runnable {
    public final VideoPlayView view;
    public final long id;

    public CancelDownloadRecordTask(VideoPlayView view, long id) {
        this.view = view;
        this.id = id;
    }

    @Override
    public void run() {
        DownloadTaskController taskManager = DownloadTaskController.getInstance(view.getContext());
        taskManager.updateAlreadyOpened(id);
    }
}
