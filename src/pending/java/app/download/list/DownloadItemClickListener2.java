package app.download.list;

import android.view.View;

import ss.DownloadTaskItem;

/**
 * Passes the bound download item to the holder's listener on click.
 */
public final class DownloadItemClickListener2 implements View.OnClickListener {
    public final PlaybackState holder;
    public final DownloadTaskItem item;

    public DownloadItemClickListener2(PlaybackState holder, DownloadTaskItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The item is fixed at construction, so a recycled row must get a new listener for its new
        // item.
        DownloadTaskItem item = this.item;
        holder.listener.onItemClick(item);
    }
}
