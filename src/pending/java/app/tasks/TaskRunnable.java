/*
 * Runnable that defers one call, chosen by mode. Mode 0 delivers a settings row to a
 * SubtitleSettingsCallback, and mode 1 delivers a news response to a ForYouNewsCallback. Mode 2
 * turns an HTTP response's message into an ApiError with the fixed code 10003 for a
 * FollowSourceCallback. Any other mode runs a ResultCallable and completes a TaskCompletionSource
 * with its value or its exception. Target and argument must have the types the mode expects, or
 * run throws ClassCastException.
 */
package app.tasks;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import app.callback2.FollowSourceCallback;
import app.callback2.ForYouNewsCallback;
import error.ApiError;
import http.HttpResponse;
import news.model.ForYouNewsResponse;
import work.ResultCallable;

public final class TaskRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int mode, Object target, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((SubtitleSettingsCallback) this.target).onSettingsChanged((SubtitleSettingsInfo) this.argument);
                return;
            case 1:
                ((ForYouNewsCallback) this.target).onResponse((ForYouNewsResponse) this.argument);
                return;
            case 2:
                FollowSourceCallback followSourceCallback = (FollowSourceCallback) this.target;
                HttpResponse response = (HttpResponse) this.argument;
                followSourceCallback.onItemSelected(new ApiError(10003, response.message));
                return;
            default:
                ResultCallable callable = (ResultCallable) this.target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                // An exception from the callable completes the source with that exception instead
                // of escaping run, so the waiting task fails and the executing thread does not see
                // it.
                try {
                    taskCompletionSource.setResult(callable.call());
                    return;
                } catch (Exception exception) {
                    taskCompletionSource.setException(exception);
                    return;
                }
        }
    }
}
