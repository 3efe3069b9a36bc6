/*
 * Looks up a download task by id and posts a share of its local file's URI, built with the photo
 * view's context.
 */
package app.presenter.tasks;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;

import java.io.File;
import java.util.ArrayList;

import com.welvelix.common.AppContext;
import app.util2.AppUtils;
import app.media3.DownloadTaskActions;
import app.view.DownloadTaskPhotoView;

public final class LoadTaskThumbnailTask implements Runnable {
    public final DownloadTaskPhotoViewPresenter presenter;
    public final long taskId;
    public final DownloadTaskPhotoView view;

    public LoadTaskThumbnailTask(DownloadTaskPhotoViewPresenter presenter,
                                 long taskId, DownloadTaskPhotoView view) {
        this.presenter = presenter;
        this.taskId = taskId;
        this.view = view;
    }

    @Override
    public void run() {
        // The list is posted even when no task matches the id, so the share then receives an empty
        // list.
        ArrayList images = new ArrayList<>();
        DownloadTaskData taskData = presenter.taskManager.getTask(taskId);
        File target;
        if (taskData != null) {
            // The task's localPath becomes a File and then a URI through AppUtils.getFileUri; at
            // most one entry is ever added.
            target = new File(taskData.localPath);
            images.add(AppUtils.getFileUri(view.getContext(), target));
        }
        // Shared from the photo viewer's context, as the folder list shares its videos.
        AppContext.post(() -> DownloadTaskActions.shareUris(view.getContext(), images));
    }
}
