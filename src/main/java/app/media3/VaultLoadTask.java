package app.media3;

import android.text.TextUtils;

import com.selsarel.common.util.AppJumpUtils;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.MainActivity;

import java.io.File;

import app.util2.FileUtils;

/**
 * Loads a finished download task by id off the UI thread, then opens its file (locked files in the
 * vault player) on the UI thread. Missing, unfinished or invalid tasks are ignored.
 */
public final class VaultLoadTask implements Runnable {
    public final DownloadTaskController storage;
    public final long taskId;
    public final MainActivity activity;

    public VaultLoadTask(DownloadTaskController storage, long taskId, MainActivity activity) {
        this.storage = storage;
        this.taskId = taskId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        DownloadTaskData task = storage.getTask(taskId);
        if (task == null || !task.getState().isDownloadCompleted() || TextUtils.isEmpty(task.localPath)) {
            return;
        }
        File file = new File(task.localPath);
        if (!FileUtils.isValidFile(file)) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                AppJumpUtils.openFile(activity, file, task.mimeType, task.id, -1L, false, task.hasLocked(), 0);
            }
        });
    }
}
