/*
 * With type 0 the activity must be a MainActivity and data a DownloadTaskData. The path becomes a
 * File, and only if FileUtils.isValidFile accepts it is a MediaSaveTask carrying activity, file
 * and task data handed to AppContext.post.
 */
package app.ui.listeners;

import android.os.Parcelable;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.activity.ThinkActivity;

import java.io.File;

import app.util2.FileUtils;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

/**
 * Runnable chosen by type: 0 saves a downloaded file from MainActivity; other values do nothing.
 */
public final class MediaUpdateRunnable implements Runnable {
    public final int type;
    public final ThinkActivity activity;
    public final String path;
    /**
     * Must be a DownloadTaskData when type is 0, because run casts it without checking.
     */
    public final Parcelable data;

    public MediaUpdateRunnable(ThinkActivity thinkActivity, String path, Parcelable parcelable, int type) {
        this.type = type;
        this.activity = thinkActivity;
        this.path = path;
        this.data = parcelable;
    }

    @Override
    public final void run() {
        int taskType = this.type;
        Parcelable parcelable = this.data;
        String filePath = this.path;
        ThinkActivity baseActivity = this.activity;
        switch (taskType) {
            case 0:
                MainActivity mainActivity = (MainActivity) baseActivity;
                DownloadTaskData downloadTaskData = (DownloadTaskData) parcelable;
                Logger2 logger = MainActivity.logger;
                File file = new File(filePath);
                // A file that fails the check ends the run silently, with nothing posted.
                if (FileUtils.isValidFile(file)) {
                    AppContext.post(new MediaSaveTask(mainActivity, file, downloadTaskData));
                    return;
                }
                return;
            // kind 1 is built nowhere; it named ThAudioPlayActivity.currentPath/showCover/showDefaultCover of another version
        }
    }
}
