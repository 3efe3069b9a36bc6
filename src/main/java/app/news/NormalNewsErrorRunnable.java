/*
 * Posted by TopicNewsCallback.onFailure; run wraps the IOException's message, null becoming an
 * empty string, in an ApiError with code 10001 and passes it to onError.
 */
package app.news;

import java.io.IOException;

import error.ApiError;
import listeners.TopicNewsListener;

public final class NormalNewsErrorRunnable implements Runnable {
    public final TopicNewsListener callback;
    public final IOException error;

    public NormalNewsErrorRunnable(TopicNewsListener listener, IOException exception) {
        this.callback = listener;
        this.error = exception;
    }

    @Override
    public final void run() {
        ApiError networkException = new ApiError(10001, (error.getMessage() == null ? "" : error.getMessage()));
        callback.onError(networkException);
    }
}
