package app.presenter.tasks;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.view.callback.ContextProviderView;

/**
 * Marks the download task with this id as played (opened) through the DownloadTaskController
 * instance for the view's context.
 */
public final class CancelDownloadTask implements Runnable {
    public final ContextProviderView view;
    public final long id;

    public CancelDownloadTask(ContextProviderView view, long id) {
        this.view = view;
        this.id = id;
    }

    @Override
    public void run() {
        DownloadTaskController taskManager = DownloadTaskController.getInstance(view.getContext());
        taskManager.updateAlreadyOpened(id);
    }
}
