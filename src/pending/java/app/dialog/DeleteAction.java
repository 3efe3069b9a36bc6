package app.dialog;

import com.applovin.impl.kf_2;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import app.ui.listeners.DirectBrowserDownloadHolder;

import oneplayer.local.web.video.player.downloader.vault.R;

import ss.DownloadTaskItem;

public final class DeleteAction implements DownloadMoreOptionsDialog.OnItemSelectedListener {
    public DeleteAction() {
    }

    /**
     * Nothing is deleted here. The delete-confirm prompt is shown, and kf_2 action 1 is built with
     * the activity and the task item.
     */
    @Override
    public void onItemSelected(DirectBrowserDownloadHolder holder) {
        DirectBrowserDownloadManagerActivity activity = holder.activity;
        DownloadTaskItem item = holder.presenter;

        activity.confirmDelete(R.string.delete_direct_browser_download_confirm,
                new kf_2(
                        1,
                        activity,
                        item
                )
        );
    }
}
