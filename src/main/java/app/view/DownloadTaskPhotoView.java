package app.view;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.mvp.MvpView;

/**
 * View side of the downloaded photo viewer (DownloadTaskPhotoViewActivity), as
 * DownloadTaskPhotoViewPresenter and its tasks call it.
 */
public interface DownloadTaskPhotoView extends MvpView {
    Context getContext();

    /**
     * Shows the details of one download task.
     */
    void showDownloadTask(DownloadTaskData task);

    /**
     * A background task on the shown photos has finished; the list is read again.
     */
    void refreshAfterTaskDone();

    void showTaskResult(int status, int totalTasks);
}
