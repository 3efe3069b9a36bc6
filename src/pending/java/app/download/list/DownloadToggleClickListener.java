package app.download.list;

import android.view.View;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.player.fullscreen.DownloadPauseCallback;
import app.ui.listeners.DownloadResumeCallback;
import ss.DownloadTaskItem;

public final class DownloadToggleClickListener implements View.OnClickListener {
    public final PlaybackState holder;
    public final DownloadTaskItem item;

    public DownloadToggleClickListener(PlaybackState holder, DownloadTaskItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DirectBrowserDownloadManagerActivity activity = holder.listener.activity;

        int requestCode = DirectBrowserDownloadManagerActivity.STATE_IDLE;

        DownloadTaskController storage = DownloadTaskController.getInstance(activity);
        DownloadTaskItem downloadItem = item;
        long downloadId = downloadItem.id;
        int status = downloadItem.status;

        // Statuses 5 and 6, plus those matched by the helper check, count as inactive and are
        // resumed; any other status is paused.
        boolean isPausedOrStopped = androidx.datastore.preferences.protobuf.x0_2.a(status) || status == 5 || status == 6;

        if (isPausedOrStopped) {
            // Resume and pause go through the shared storage instance, with callbacks bound to the
            // current activity for the result.
            storage.resumeTask(downloadId, new DownloadResumeCallback(activity));
        } else {
            storage.pauseTask(downloadId, new DownloadPauseCallback(activity));
        }
    }
}
