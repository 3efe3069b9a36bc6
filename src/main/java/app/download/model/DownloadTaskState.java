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

    /**
     * Retry countdown number shown on the retry button; 0 when no retry is pending.
     */
    public int state;

    /**
     * Saved playback position of the task's file, read from the player's progress store.
     */
    public int lastUpdate;

    public DownloadTaskState(DownloadTaskData task) {
        this.task = task;
    }
}
