/*
 * The notification extras are checked and the task is looked up through DownloadTaskController. A
 * bad extra or a missing task finishes the activity at once with nothing shown. Otherwise the
 * activity stays open while the interstitial runs, and it hands both the task and itself to
 * OpenDownloadedFileCallback.
 */
package com.selsarel.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.ThLog;

import com.velvotra.director.InterstitialAdController;
import app.ui.listeners.OpenDownloadedFileCallback;

/**
 * Opened by the tap on a download-complete notification (its "download_task_id" and "action"
 * extras): clears that notification, then opens the downloaded file behind the "I_OpenFile"
 * interstitial; OpenDownloadedFileCallback finishes this activity once the file is opened.
 */
public class DownloadResultNotificationHandleEmptyActivity extends FragmentActivity {
    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadResultNotificationHandleEmptyActivity");

    /**
     * This holds -1 when the extra is absent, and the check in onCreate rejects that value.
     */
    public long downloadTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        downloadTaskId = intent.getLongExtra("download_task_id", -1L);
        String action = intent.getStringExtra("action");
        gDebug.d("onCreate, taskId: " + downloadTaskId + ", action: " + action);
        // Ids of zero or less are ignored, and so is any action other than "download_complete".
        if (downloadTaskId <= 0 || !"download_complete".equals(action)) {
            finish();
            return;
        }
        // The notification is cleared before the task lookup, so it goes away even when the task
        // no longer exists.
        NotificationHelper.cancelDownloadResultNotification(this, downloadTaskId);
        DownloadTaskData task = DownloadTaskController.getInstance(this).getTask(downloadTaskId);
        if (task == null) {
            gDebug.e("No download task of id " + downloadTaskId);
            finish();
            return;
        }
        InterstitialAdController.getInstance().showInterstitial(this, "I_OpenFile", new OpenDownloadedFileCallback(this, task, this));
    }
}
