/*
 * Runs one action chosen by kind. Kind 0 clears a SubtitleRenderer's displayed text, kind 1 calls
 * onClear on an ErrorCallback and kind 2 calls notifyViewUpdated on a SummaryViewNotifier. Any
 * other kind joins a VolumeResultCallback's values and commits the string to SharedPreferences
 * under its key.
 */
package app.tasks;

import android.content.SharedPreferences;

import error.ApiError;
import app.player2.VolumeResultCallback;

public final class OverlayPermissionListener implements Runnable {

    public final int kind;
    public final Object target;

    public OverlayPermissionListener(Object task, int kind) {
        this.kind = kind;
        this.target = task;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SubtitleRenderer sub = (SubtitleRenderer) this.target;
                sub.textView.setSubtitleText(null);
                break;
            case 1:
                app.callback2.ErrorCallback cb = (app.callback2.ErrorCallback) this.target;
                ApiError error = new ApiError(10002, "no network.");
                cb.onClear();
                break;
            case 2:
                com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier ma = (com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier) this.target;
                ApiError error2 = new ApiError(10003, "News category response Body is null.");
                ma.notifyViewUpdated();
                break;
            default:
                VolumeResultCallback vc = (VolumeResultCallback) this.target;
                // Holding the values lock keeps the list from changing while it is joined, and
                // commit writes before returning. Each value is followed by the separator, so
                // values a and b with separator ',' are stored as "a,b,".
                synchronized (vc.values) {
                    SharedPreferences.Editor editor = vc.preferences.edit();
                    String str = vc.key;
                    StringBuilder resultBuffer = new StringBuilder();
                    for (String str2 : vc.values) {
                        resultBuffer.append(str2);
                        resultBuffer.append(vc.separator);
                    }
                    editor.putString(str, resultBuffer.toString()).commit();
                    break;
                }
        }
    }
}
