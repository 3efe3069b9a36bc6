package app.news;

import android.widget.RelativeLayout;

import com.inmobi.media.W1;

import java.io.IOException;

import error.ApiError;
import app.callback2.HotDailyNewsCallback;

/**
 * Runnable whose behaviour depends on type: 0 reports an IOException to a hot-daily-news callback,
 * and any other value forwards the target and a layout to W1.a.
 */
public final class FailureTask implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;

    public FailureTask(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                HotDailyNewsCallback hotDailyNewsCallback = (HotDailyNewsCallback) this.target;
                Throwable th = (IOException) this.argument;
                // A null exception message becomes an empty string; the error code is always 10001
                // for this path.
                String message = th.getMessage() == null ? "" : th.getMessage();
                hotDailyNewsCallback.onItemAdded(new ApiError(10001, message));
                return;
            default:
                W1.a((W1) this.target, (RelativeLayout) this.argument);
                return;
        }
    }
}
