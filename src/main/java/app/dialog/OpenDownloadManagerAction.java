/*
 * Menu action that opens the holder's downloaded file through the download manager activity's
 * static openDownloadedFile, passing the activity and the task item.
 */
package app.dialog;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import app.ui.listeners.DirectBrowserDownloadHolder;

public final class OpenDownloadManagerAction implements DownloadMoreOptionsDialog.OnItemSelectedListener {
    public OpenDownloadManagerAction() {
    }

    @Override
    public void onItemSelected(DirectBrowserDownloadHolder holder) {
        DirectBrowserDownloadManagerActivity.openDownloadedFile(holder.activity, holder.presenter);
    }
}
