package app.download.list;

import android.view.View;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import com.selsarel.main.business.download.business.DownloadTaskController;
import ss.DownloadTaskItem;

public final class DownloadToggleClickListener implements View.OnClickListener {
    public final DownloadListAdapter4 holder;
    public final DownloadTaskItem item;

    public DownloadToggleClickListener(DownloadListAdapter4 holder, DownloadTaskItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DirectBrowserDownloadManagerActivity activity = holder.activity;

        int requestCode = DirectBrowserDownloadManagerActivity.STATE_IDLE;

        DownloadTaskController storage = DownloadTaskController.getInstance(activity);
        DownloadTaskItem downloadItem = item;
        long downloadId = downloadItem.id;
        int status = downloadItem.state;

        // Statuses 5 and 6, plus the paused/failed ones the adapter shows a start icon for (7, 9,
        // 10, 11), count as inactive and are resumed; any other status is paused.
        boolean isPausedOrStopped = status == 7 || status == 9 || status == 10 || status == 11 || status == 5 || status == 6;

        if (isPausedOrStopped) {
            // Resume and pause go through the shared storage instance, and the current activity reloads
            // its list when done.
            storage.resumeTaskAsync(downloadId, activity::refreshTasks);
        } else {
            storage.pauseTaskAsync(downloadId, activity::refreshTasks);
        }
    }
}
