package app.presenter.tasks;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadTaskPhotoViewPresenter;
import com.welvelix.common.AppContext;

import java.io.File;

import app.logging.Logger2;
import app.util2.FileUtils;
import app.view.DownloadTaskPhotoView;

/**
 * Renames the file of a downloaded photo on disk and in the download database, keeping its
 * extension; on success the photo viewer reads its list again (if it is still the presenter's
 * view).
 */
public final class RenameTaskTask implements Runnable {
    public static final Logger2 LOG = Logger2.forClass(RenameTaskTask.class);
    public final DownloadTaskPhotoViewPresenter presenter;
    public final DownloadTaskPhotoView view;
    public final long taskId;
    public final String newName;

    public RenameTaskTask(DownloadTaskPhotoViewPresenter presenter, DownloadTaskPhotoView view, long taskId, String newName) {
        this.presenter = presenter;
        this.view = view;
        this.taskId = taskId;
        this.newName = newName;
    }

    @Override
    public void run() {
        DownloadTaskController storage = DownloadTaskController.getInstance(view.getContext());
        DownloadTaskData taskData = storage.getTask(taskId);
        if (taskData == null || taskData.savePath == null) {
            LOG.error("rename: no file for task " + taskId, null);
            return;
        }
        File file = new File(taskData.savePath);
        // The extension comes from the saved path, falling back to the task's format.
        String extension = FileUtils.getFileExtension(taskData.savePath);
        if (extension == null) {
            extension = taskData.format;
        }
        String fileName = newName + "." + extension;
        File target = new File(file.getParentFile(), fileName);
        // An existing file is never overwritten.
        if (target.exists() || !file.renameTo(target)) {
            LOG.error("rename failed: " + file + " -> " + target, null);
            return;
        }
        storage.updateName(taskId, fileName);
        storage.updateLocalPath(taskId, target.getAbsolutePath());
        AppContext.runOnMainThread(() -> {
            if (presenter.view == view) {
                view.refreshAfterTaskDone();
            }
        });
    }
}
