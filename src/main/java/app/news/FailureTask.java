package app.news;



import java.io.IOException;

import error.ApiError;
import app.callback2.HotDailyNewsCallback;

/**
 * Type 0 reports an IOException to a hot-daily-news callback; other types do nothing. (The
 * decompiled class also carried an ad library's layout lambda, which no app code posts.)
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
                Throwable e = (IOException) this.argument;
                // A null exception message becomes an empty string; the error code is always 10001
                // for this path.
                String message = e.getMessage() == null ? "" : e.getMessage();
                hotDailyNewsCallback.onItemAdded(new ApiError(10001, message));
                return;
            default:
                return;
        }
    }
}
