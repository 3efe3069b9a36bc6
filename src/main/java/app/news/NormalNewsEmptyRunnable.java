/*
 * Posted by TopicNewsCallback when a successful response has no body; run gives the listener's
 * onError an ApiError with code 10003 and the empty-body message.
 */
package app.news;

import error.ApiError;
import listeners.TopicNewsListener;

public final class NormalNewsEmptyRunnable implements Runnable {
    public final TopicNewsListener callback;

    public NormalNewsEmptyRunnable(TopicNewsListener listener) {
        this.callback = listener;
    }

    @Override
    public final void run() {
        ApiError networkException = new ApiError(10003, "normalNews response body is empty");
        callback.onError(networkException);
    }
}
