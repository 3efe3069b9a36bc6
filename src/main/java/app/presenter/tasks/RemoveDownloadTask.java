/*
 * Deletes a single download task by id through the DownloadTaskController instance obtained with
 * the photo view's context, without touching the view itself.
 */
package app.presenter.tasks;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.view.DownloadTaskPhotoView;

public final class RemoveDownloadTask implements Runnable {
    public final DownloadTaskPhotoView view;
    public final long id;

    public RemoveDownloadTask(DownloadTaskPhotoView view, long id) {
        this.view = view;
        this.id = id;
    }

    @Override
    public void run() {
        DownloadTaskController.getInstance(view.getContext()).deleteTask(id);
    }
}
