/*
 * Relays a download task update to the main view. A completed task that has content shows the
 * completion tips, and a created task shows the downloading tips. Whenever a view is attached, the
 * progress value goes to onDownloadCountChanged. Without a view it returns before any of these.
 */
package app.presenter.tasks;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.MainPresenter;

import app.logging.Logger2;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.view.callback.MainView;

public final class NotifyDownloadTaskStateTask implements Runnable {
    public final MainPresenter presenter;
    public final DownloadTaskController.DownloadTaskUpdateEvent event;
    public final DownloadTaskData task;
    /**
     * Handed to onDownloadCountChanged as is.
     */
    public final int progress;

    public NotifyDownloadTaskStateTask(MainPresenter mainPresenter, DownloadTaskController.DownloadTaskUpdateEvent downloadTaskUpdateEvent, DownloadTaskData downloadTaskData, int progress) {
        this.presenter = mainPresenter;
        this.event = downloadTaskUpdateEvent;
        this.task = downloadTaskData;
        this.progress = progress;
    }

    @Override
    public final void run() {
        DownloadTaskController.DownloadTaskUpdateType taskEventType = event.updateType;
        Logger2 logger2 = MainPresenter.LOG;
        MainPresenter mainPresenter = this.presenter;
        MainView mainView = mainPresenter.view;
        if (mainView == null) {
            return;
        }
        // An update has a single type, so at most one of these two tips shows per run.
        if (taskEventType == DownloadTaskController.DownloadTaskUpdateType.onComplete && task.hasContent()) {
            mainView.showDownloadCompleteTips();
        }
        if (taskEventType == DownloadTaskController.DownloadTaskUpdateType.Create) {
            mainView.showDownloadingTips();
        }
        mainView.onDownloadCountChanged(this.progress);
    }
}
