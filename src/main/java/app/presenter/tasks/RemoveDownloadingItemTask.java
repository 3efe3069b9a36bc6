/*
 * Deletes one download task by id through the DownloadTaskController instance obtained with the
 * downloading list view's context; the view supplies only that context.
 */
package app.presenter.tasks;

import com.selsarel.main.business.download.business.DownloadTaskController;
import contract.IDownloadingListView;

public final class RemoveDownloadingItemTask implements Runnable {
    public final IDownloadingListView view;
    public final long id;

    public RemoveDownloadingItemTask(IDownloadingListView view, long id) {
        this.view = view;
        this.id = id;
    }

    @Override
    public void run() {
        DownloadTaskController.getInstance(view.getContext()).deleteTask(id);
    }
}
