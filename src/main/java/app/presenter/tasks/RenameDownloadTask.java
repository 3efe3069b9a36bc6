package app.presenter.tasks;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import java.io.File;

import com.welvelix.common.AppContext;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.ui.listeners.BackgroundTaskRunnable2;
import app.util2.FileUtils;
import contract.DownloadedListCallback;

/**
 * Renames a downloaded file on disk and in the download database, keeping its extension.
 */
public final class RenameDownloadTask implements Runnable {

    private final DownloadedListPresenter presenter;
    private final DownloadedListCallback view;
    private final long taskId;
    private final String newName;

    public RenameDownloadTask(DownloadedListPresenter presenter, DownloadedListCallback view1, long taskId, String newName) {
        this.presenter = presenter;
        view = view1;
        this.taskId = taskId;
        this.newName = newName;
    }

    @Override
    public void run() {
        DownloadTaskController storage = DownloadTaskController.getInstance(view.getContext());

        DownloadTaskData taskData = storage.getTask(taskId);

        if (taskData == null || taskData.localPath == null) {
            AppContext.runOnMainThread(new BackgroundTaskRunnable2(presenter, 3));
            return;
        }
        File file = new File(taskData.localPath);

        // The extension comes from the local path, falling back to the task's format, e.g. newName
        // "clip" with localPath "/d/a.mp4" gives "clip.mp4".
        String extension;
        if (taskData.localPath == null || (extension = FileUtils.getFileExtension(taskData.localPath)) == null) {
            extension = taskData.format;
        }
        String fileName = newName + "." + extension;
        File file1 = new File(file.getParentFile() + File.separator + fileName);
        // An existing target is never overwritten; it goes to the failure path like a failed
        // rename.
        boolean exists = file1.getAbsoluteFile().exists();

        // The database and listeners are only updated after the file rename succeeded, so a failed
        // rename leaves all records unchanged.
        if (!exists && file.renameTo(file1)) {
            storage.updateName(taskId, fileName);

            final String absolutePath = file1.getAbsolutePath();
            // Change listeners are notified (LocalPathChanged) only after both the name and the
            // local path are stored.
            storage.updateLocalPath(taskId, absolutePath);

            // Local path changes do not reload the list by themselves, so it is read again here.
            AppContext.runOnMainThread(() -> presenter.reloadItems(presenter.lastParams));
        } else {
            AppContext.runOnMainThread(new BackgroundTaskRunnable2(presenter, 3));
        }
    }
}
