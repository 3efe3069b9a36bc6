/*
 * Runnable that persists a web view's Bundle state for a task id. The Bundle is written into a
 * Parcel, marshalled to bytes and written over the record file that RestoreWebStateTask reads
 * back; write errors are only logged.
 */
package app.ui.helpers;

import android.os.Bundle;
import android.os.Parcel;
import android.webkit.WebBackForwardList;

import app.logging.Logger2;

import app.util2.FileUtils;

import com.selsarel.main.ui.view.VDWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SaveWebStateTask implements Runnable {
    public final VDWebView webView;
    public final long taskId;
    public final WebBackForwardList history;
    public final Bundle state;

    public SaveWebStateTask(VDWebView view, long id, WebBackForwardList list, Bundle bundle) {
        webView = view;
        taskId = id;
        history = list;
        state = bundle;
    }

    @Override
    public final void run() {
        Logger2 log = VDWebView.LOG;
        File recordFile = webView.getBackForwardRecordFile(taskId);
        FileUtils.ensureParentDirectory(recordFile);
        // With no history entries the record file is deleted instead and the Bundle is not
        // written, so a later restore finds no file and only calls onFinish.
        if (history == null || history.getSize() <= 0) {
            recordFile.delete();
            return;
        }
        Parcel parcel = Parcel.obtain();
        parcel.setDataPosition(0);
        state.writeToParcel(parcel, 0);
        byte[] data = parcel.marshall();
        parcel.recycle();
        FileOutputStream out = null;
        try {
            try {
                // false truncates any earlier record rather than appending to it.
                out = new FileOutputStream(recordFile, false);
                out.write(data);
            } finally {
                if (out != null) out.close();
            }
        } catch (IOException e) {
            VDWebView.LOG.error(null, e);
        }
    }
}
