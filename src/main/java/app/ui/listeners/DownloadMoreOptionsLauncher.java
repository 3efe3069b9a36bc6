/*
 * Opens the more-options bottom sheet for one download task. Three flags derived from the task go
 * in as dialog arguments, and the task paired with the activity becomes the dialog's selected
 * item.
 */
package app.ui.listeners;

import android.os.Bundle;
import android.text.TextUtils;

import app.dialog.DownloadMoreOptionsDialog;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import ss.DownloadTaskItem;

public final class DownloadMoreOptionsLauncher {
    public final DirectBrowserDownloadManagerActivity activity;

    public DownloadMoreOptionsLauncher(DirectBrowserDownloadManagerActivity activity2) {
        this.activity = activity2;
    }

    public final void showMoreOptions(DownloadTaskItem downloadTaskItem) {
        DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = this.activity;
        int state = downloadTaskItem.state;
        // completed is true only for state 13, and retry only for states 10 and 9; no other state
        // sets either flag.
        boolean completed = state == 13;
        boolean canRetry = state == 10 || state == 9;
        // TextUtils.isEmpty treats both null and "" as empty, so a task with no web URL gets
        // source false.
        boolean hasSource = !TextUtils.isEmpty(downloadTaskItem.webUrl);
        DownloadMoreOptionsDialog downloadMoreOptionsDialog = new DownloadMoreOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("completed", completed);
        bundle.putBoolean("retry", canRetry);
        bundle.putBoolean("source", hasSource);
        downloadMoreOptionsDialog.setArguments(bundle);
        downloadMoreOptionsDialog.selectedItem = new DirectBrowserDownloadHolder(directBrowserDownloadManagerActivity, downloadTaskItem);
        downloadMoreOptionsDialog.showSafely(directBrowserDownloadManagerActivity, "DirectDownloadMoreOptionsBottomSheetFragment");
    }
}
