package app.dialog;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import app.media3.DownloadTaskActions;
import app.ui.listeners.DirectBrowserDownloadHolder;
import app.ui.listeners.DirectBrowserTaskListener;

import oneplayer.local.web.video.player.downloader.vault.R;

import ss.DownloadTaskItem;

public final class DeleteAction implements DownloadMoreOptionsDialog.OnItemSelectedListener {
    public DeleteAction() {
    }

    /**
     * Nothing is deleted here. The delete-confirm prompt is shown, and only a confirmed result
     * deletes the task of the item (DirectBrowserTaskListener without its resume flag).
     */
    @Override
    public void onItemSelected(DirectBrowserDownloadHolder holder) {
        DirectBrowserDownloadManagerActivity activity = holder.activity;
        DownloadTaskItem item = holder.presenter;

        DownloadTaskActions.confirmDelete(activity, R.string.delete_direct_browser_download_confirm,
                (requestKey, result) -> {
                    if (result.getBoolean("bundle_key_delete_confirmed", false)) {
                        new DirectBrowserTaskListener(activity, false).onTaskIds(new long[]{item.id});
                    }
                }
        );
    }
}
