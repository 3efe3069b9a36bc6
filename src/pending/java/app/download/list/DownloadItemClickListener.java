package app.download.list;

import android.view.View;

import ss.DownloadTaskItem;
import app.ui.listeners.DownloadMoreOptionsLauncher;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

/**
 * Opens the task in the download manager only when its status is 13. Clicks on other statuses do
 * nothing.
 */
public final class DownloadItemClickListener implements View.OnClickListener {
    public final PlaybackState owner;
    public final DownloadTaskItem item;

    public DownloadItemClickListener(PlaybackState owner, DownloadTaskItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DownloadMoreOptionsLauncher launcher = owner.launcher;
        DownloadTaskItem task = item;
        if (task.status == 13) {
            DirectBrowserDownloadManagerActivity.openDownloadedFile(launcher.activity, task);
        }
    }
}
