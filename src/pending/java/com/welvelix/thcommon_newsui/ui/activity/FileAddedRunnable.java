package com.welvelix.thcommon_newsui.ui.activity;

import java.io.File;

/**
 * Delivers one downloaded file to the activity, but only if it still belongs to the current task.
 */
public final class FileAddedRunnable implements Runnable {
    public final HotDailyNewsActivity.HotDailyNewsHolder task;
    public final int requestId;
    public final File file;
    public final int state;

    public FileAddedRunnable(HotDailyNewsActivity.HotDailyNewsHolder hotDailyNewsHolder, int requestId, File file, int state) {
        this.task = hotDailyNewsHolder;
        this.requestId = requestId;
        this.file = file;
        this.state = state;
    }

    @Override
    public final void run() {
        HotDailyNewsActivity.HotDailyNewsHolder hotDailyNewsHolder = this.task;
        int requestId = this.requestId;
        File file = this.file;
        int state = this.state;
        // A stale requestId means a newer task has started, so the file is dropped entirely.
        if (requestId == hotDailyNewsHolder.activity.currentTaskId) {
            hotDailyNewsHolder.activity.downloadedFiles.add(file);
            // A state of 0 marks the download as finished (downloadState 2); other states leave it
            // unchanged.
            if (state == 0) {
                hotDailyNewsHolder.activity.downloadState = 2;
            }
            HotDailyNewsActivity hotDailyNewsActivity = hotDailyNewsHolder.activity;
            // The file is recorded even when inactive; only the UI callback is skipped.
            if (hotDailyNewsActivity.isActive) {
                hotDailyNewsActivity.onFileDownloaded(file, state);
            }
        }
    }
}
