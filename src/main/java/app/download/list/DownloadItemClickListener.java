package app.download.list;

import android.view.View;

import ss.DownloadTaskItem;
import app.ui.listeners.DownloadMoreOptionsLauncher;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

/**
 * Opens the task in the download manager only when its state is 13. Clicks on other states do
 * nothing.
 */
public final class DownloadItemClickListener implements View.OnClickListener {
    public final DownloadListAdapter4 owner;
    public final DownloadTaskItem item;

    public DownloadItemClickListener(DownloadListAdapter4 owner, DownloadTaskItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        DownloadMoreOptionsLauncher launcher = owner.controller;
        DownloadTaskItem task = item;
        if (task.state == 13) {
            DirectBrowserDownloadManagerActivity.openDownloadedFile(launcher.activity, task);
        }
    }
}
