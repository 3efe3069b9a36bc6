package app.news;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

import kw.TopicResponse;
import error.ApiError;
import wn.IntentDispatcher;

/**
 * Kind 0 passes a topic load error on to its handler; any other kind dispatches an intent and
 * completes a task.
 */
public final class IntentDispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public IntentDispatchRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TopicResponse _response = (TopicResponse) payload;
                // The error takes its code from the response and its message from extra, which
                // must be a String.
                ApiError _err =
                        new ApiError(_response.code, (String) extra);
                ((com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler) target)
                        .handleError(_err);
                break;
            }
            default: {
                IntentDispatcher _dispatcher = (IntentDispatcher) target;
                Intent _intent = (Intent) payload;
                TaskCompletionSource<Void> _source = (TaskCompletionSource<Void>) extra;
                int _warmWindow = IntentDispatcher.warmWindow;
                // The task source is completed in finally, so waiters are released even when
                // handling the intent throws.
                try {
                    _dispatcher.handleIntent(_intent);
                } finally {
                    _source.setResult(null);
                }
                break;
            }
        }
    }
}
