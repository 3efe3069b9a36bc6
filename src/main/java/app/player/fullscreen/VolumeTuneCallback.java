/*
 * Acts as two unrelated callbacks. As a cast result callback it logs whether setting the remote
 * volume succeeded. As a download-options listener it shares the selected task's file.
 */
package app.player.fullscreen;

import android.net.Uri;
import android.text.TextUtils;

import cast.media.ResultCallback2;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import app.dialog.DownloadMoreOptionsDialog;

import app.media3.DownloadTaskActions;

import ss.DownloadTaskItem;

import app.ui.listeners.DirectBrowserDownloadHolder;

import app.util2.AppUtils;

import java.io.File;
import java.util.ArrayList;

public final class VolumeTuneCallback implements ResultCallback2, DownloadMoreOptionsDialog.OnItemSelectedListener {


    @Override
    public void onResult(Object volumeSetResult) {
        String logMessage;


        // The result must be a Boolean, because it is unboxed straight into a primitive.
        boolean volumeSet = (boolean) volumeSetResult;
        if (volumeSet) {
            logMessage = "==============> FullScreenVideoWidgetController > onVolumeTuned > set remote volume success";
            FullScreenVideoWidgetController.logger.debug(logMessage);
        } else {
            logMessage = "==============> FullScreenVideoWidgetController > onVolumeTuned > set remote volume failed";
            FullScreenVideoWidgetController.logger.debug(logMessage);
        }
    }

    @Override
    public void onItemSelected(DirectBrowserDownloadHolder shareRequest) {
        DirectBrowserDownloadManagerActivity activity = shareRequest.activity;
        DownloadTaskItem item = shareRequest.presenter;

        // Entries without a file path are ignored. Otherwise the single file is turned into a Uri
        // through AppUtils.getFileUri and passed as a one-item list to shareFiles.
        if (!TextUtils.isEmpty(item.filePath)) {

            ArrayList<Uri> uris = new ArrayList<>();
            File file = new File(item.filePath);
            uris.add(AppUtils.getFileUri(activity, file));
            DownloadTaskActions.shareFiles(activity, uris);
        }
    }


}
