/*
 * Holds one adapter and one DownloadTaskItem, both fixed at construction, and on any click hands
 * that item to the adapter's controller through showMoreOptions, whichever view was clicked.
 */
package app.download.list;

import android.view.View;

import ss.DownloadTaskItem;

/**
 * Opens the more-options sheet of the bound download item on click.
 */
public final class DownloadItemClickListener2 implements View.OnClickListener {
    public final DownloadListAdapter4 holder;
    public final DownloadTaskItem item;

    public DownloadItemClickListener2(DownloadListAdapter4 holder, DownloadTaskItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DownloadTaskItem item = this.item;
        holder.controller.showMoreOptions(item);
    }
}
