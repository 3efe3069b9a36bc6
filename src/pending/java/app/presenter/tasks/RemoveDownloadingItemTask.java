package app.presenter.tasks;

import com.selsarel.main.business.download.business.DownloadTaskController;
import views.DownloadingListView;

/**
 * Runnable that removes a downloading task by id; the view is used only for its context.
 */
public final class RemoveDownloadingItemTask implements Runnable {
    public final DownloadingListView view;
    public final long id;

    public RemoveDownloadingItemTask(DownloadingListView view, long id) {
        this.view = view;
        this.id = id;
    }

    @Override
    public void run() {
        DownloadTaskController.getInstance(view.getContext()).removeTask(id);
    }
}
