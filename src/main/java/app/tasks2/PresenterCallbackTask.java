/*
 * Delivers a result to one of two receivers chosen by kind. Kind 0 hands a list to a
 * SimilarNewsListener with the flag true. Every other kind treats target as the web server's base
 * path string and argument as a ResultCallback2, logs the path and reports Boolean.TRUE.
 */
package app.tasks2;

import cast.controller.CastController;
import app.player2.ResultCallback2;
import com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.util.List;

// Posts results back to news listeners and web server callbacks
public final class PresenterCallbackTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public PresenterCallbackTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // onResponseSuccess(results, true)
                SimilarNewsListener listener = (SimilarNewsListener) target;
                listener.onResponseSuccess((List) argument, true);
                return;

            case 1:
            default:
                // Web server started: log the path and report success
                String basePath = (String) target;
                ResultCallback2 callback = (ResultCallback2) argument;
                MultiCallbackAdapter.appendAndLog("Web server started successfully for path: ", basePath, CastController.LOG);
                // Success is reported only after the log line. A null callback here throws
                // NullPointerException.
                callback.onResult(Boolean.TRUE);
                return;
        }
    }
}
