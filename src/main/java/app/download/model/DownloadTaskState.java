package app.download.model;

import com.selsarel.main.business.download.model.DownloadTaskData;

/**
 * Mutable state attached to a single download task.
 */
public final class DownloadTaskState {
    public final DownloadTaskData task;

    public int percent;

    public long currentBytes;

    public boolean paused;

    public boolean finished;

    // retry countdown number of the task; 0 when no retry is pending
    public int state;

    // saved playback position of the downloaded file (ThVideoPlayProgress)
    public int lastUpdate;

    public DownloadTaskState(DownloadTaskData task) {
        this.task = task;
    }
}
