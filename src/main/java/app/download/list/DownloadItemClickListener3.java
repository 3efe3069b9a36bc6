/*
 * Handles a click on an in-progress download row, opening the item through the activity held by
 * the adapter's controller, but only when the item is already in state 13.
 */
package app.download.list;

import android.view.View;

import ss.DownloadTaskItem;
import app.ui.listeners.DownloadMoreOptionsLauncher;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

public final class DownloadItemClickListener3 implements View.OnClickListener {
    public final DownloadListAdapter4 adapter;
    public final DownloadTaskItem item;

    public DownloadItemClickListener3(DownloadListAdapter4 downloadListAdapter, DownloadTaskItem downloadTaskItem) {
        this.adapter = downloadListAdapter;
        this.item = downloadTaskItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DownloadMoreOptionsLauncher downloadMoreOptionsLauncher = this.adapter.controller;
        // getClass throws a NullPointerException straight away when the adapter has no controller.
        downloadMoreOptionsLauncher.getClass();
        DownloadTaskItem downloadTaskItem = this.item;
        // State 13 is the state getItemViewType uses for finished rows; any other state ignores
        // the click.
        if (downloadTaskItem.state == 13) {
            DirectBrowserDownloadManagerActivity.openDownloadedFile(downloadMoreOptionsLauncher.activity, downloadTaskItem);
        }
    }
}
