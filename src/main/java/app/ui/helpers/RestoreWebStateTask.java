/*
 * Runnable that rebuilds a web view's saved state. It reads the record file for the task id,
 * unmarshals the bytes into a Parcel, reads a Bundle from it and posts a WebRestoreTask with that
 * Bundle and the callback to the UI thread. Each of the three early exits instead posts a
 * FinishCallbackTask, so the callback still gets onFinish on the UI thread. The bytes are expected
 * in the form SaveWebStateTask writes.
 */
package app.ui.helpers;

import android.os.Bundle;
import android.os.Parcel;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import app.util2.FileUtils;

import com.selsarel.main.ui.view.VDWebView;

import java.io.File;

public final class RestoreWebStateTask implements Runnable {
    public final VDWebView webView;
    public final long taskId;
    public final VDWebView.OnFinishListener callback;

    public RestoreWebStateTask(VDWebView view, long id,
                               VDWebView.OnFinishListener cb) {
        webView = view;
        taskId = id;
        callback = cb;
    }

    @Override
    public final void run() {
        Logger2 log = VDWebView.LOG;
        VDWebView target = webView;
        File recordFile =
                target.getBackForwardRecordFile(taskId);
        // No record file: the callback's onFinish runs on the UI thread with nothing restored.
        if (!recordFile.exists()) {
            AppContext.runOnUiThread(
                    new FinishCallbackTask(
                            callback
                    )
            );
            return;
        }
        byte[] data = FileUtils.readFileBytes(recordFile);
        // An unreadable file ends the same way as a missing one.
        if (data == null) {
            AppContext.runOnUiThread(
                    new FinishCallbackTask(
                            callback
                    )
            );
            return;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // unmarshall leaves the read position at the end of the data, so it is rewound before the
        // Bundle is read.
        parcel.setDataPosition(0);
        Bundle state = new Bundle();
        try {
            state.readFromParcel(parcel);
        } catch (IllegalArgumentException e) {
            VDWebView.LOG.error(null, e);
            AppContext.runOnUiThread(
                    new FinishCallbackTask(
                            callback
                    )
            );
            return;
        } finally {
            // The Parcel is recycled on both the success and the failure path.
            parcel.recycle();
        }
        AppContext.runOnUiThread(
                new WebRestoreTask(
                        target,
                        state,
                        callback
                )
        );
    }
}
