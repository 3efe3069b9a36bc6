/*
 * Renames a download. It stores the new display name in the task record, built from the given
 * name, a dot and an extension. It then asks FileOperationHelper to rename the file, with a
 * TaskActionCallback holding the presenter, context, old save path and task data. The extension
 * comes from the current save path, or from the task's format when there is no save path or it has
 * no extension.
 */
package app.presenter.tasks;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import ui.compose.AdEventUtils;
import app.logging.Logger2;
import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.util2.FileUtils;

public final class RenameDownloadTask2 implements Runnable {
    public final DownloadingListPresenter presenter;
    public final Context context;
    public final long downloadId;
    public final String name;

    public RenameDownloadTask2(DownloadingListPresenter downloadingListPresenter, Context context, long downloadId, String newName) {
        this.presenter = downloadingListPresenter;
        this.context = context;
        this.downloadId = downloadId;
        this.name = newName;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadingListPresenter.logger;
        Context context = this.context;
        DownloadTaskController instance = DownloadTaskController.getInstance(context);
        DownloadTaskData byId = instance.getTask(this.downloadId);
        // Captured before any change, so the callback gets the path as it was before the rename.
        String oldPath = byId.savePath;
        String newName = this.name;
        StringBuilder concatStrings = AdEventUtils.concatStrings(newName, ".");
        String savePath = byId.savePath;
        // Keep the extension of the saved file, or fall back to the task's format
        String fileExtension = (savePath == null || (fileExtension = FileUtils.getFileExtension(savePath)) == null) ? byId.format : fileExtension;
        instance.updateName(this.downloadId, concatStrings.append(fileExtension).toString());
        // The file rename receives the bare name without an extension, while updateName stored the
        // name with one.
        FileOperationHelper.rename(context, this.downloadId, newName, new TaskActionCallback(this.presenter, context, oldPath, byId));
    }
}
