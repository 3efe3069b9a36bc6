package app.presenter.tasks;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import ui.compose.AdEventUtils;
import app.logging.Logger2;
import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.util2.FileUtils;

/**
 * Renames a download. The stored file name is updated first, then the rename action runs with a
 * callback.
 */
public final class RenameDownloadTask2 implements Runnable {
    public final DownloadingListPresenter presenter;
    public final Context context;
    public final long downloadId;
    public final String name;

    public RenameDownloadTask2(DownloadingListPresenter downloadingListPresenter, Context context, long downloadId, String str) {
        this.presenter = downloadingListPresenter;
        this.context = context;
        this.downloadId = downloadId;
        this.name = str;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadingListPresenter.logger;
        Context context = this.context;
        DownloadTaskController instance = DownloadTaskController.getInstance(context);
        DownloadTaskData byId = instance.getTask(this.downloadId);
        // Read before any update, so the callback gets the path the file had before renaming.
        String str = byId.savePath;
        String str2 = this.name;
        // The new stored name is the given name, a dot and the extension, so clip and mp4 give
        // clip.mp4.
        StringBuilder concatStrings = AdEventUtils.concatStrings(str2, ".");
        String str3 = byId.savePath;
        // Keep the extension of the saved file, or fall back to the task's format
        String fileExtension = (str3 == null || (fileExtension = FileUtils.getFileExtension(str3)) == null) ? byId.format : fileExtension;
        instance.updateName(this.downloadId, concatStrings.append(fileExtension).toString());
        // The rename action gets the bare name, without the extension.
        FileOperationHelper.rename(context, this.downloadId, str2, new TaskActionCallback(this.presenter, context, str, byId));
    }
}
