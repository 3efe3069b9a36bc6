/*
 * Runs when the interstitial flow ends: unless the activity is finishing, it queues an
 * OpenFileTask for the download task id on the normal-priority pool and records an open_file event
 * whose mimeType parameter is the string given at construction.
 */
package app.ui.helpers;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;

import com.velvotra.director.InterstitialAdController;

import com.welvelix.common.ThreadPoolExecutors;

import app.ui2.OpenFileTask;

import com.selsarel.main.business.download.business.DownloadTaskController;

import java.util.HashMap;

public final class OpenFileCallback implements InterstitialAdController.Callback {
    public final FragmentActivity activity;
    public final long taskId;
    public final String mimeType;

    public OpenFileCallback(FragmentActivity activity1, long id, String mime) {
        activity = activity1;
        taskId = id;
        mimeType = mime;
    }

    @Override
    public final void onFlowFinished() {
        final Activity act = activity;
        // A finishing activity gets neither the file opened nor the event recorded.
        if (act.isFinishing()) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(
                new OpenFileTask(
                        DownloadTaskController.getInstance(act),
                        taskId,
                        act
                )
        );
        HashMap<String, Object> params = new HashMap<>();
        params.put("mimeType", mimeType);
        EventTracker.getInstance().trackEvent("open_file", params);
    }
}
