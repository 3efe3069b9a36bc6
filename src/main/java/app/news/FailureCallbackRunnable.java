/*
 * Turns a failed news feed reply into an ApiError that carries the reply's own code and the given
 * message, then calls the listener's onFailure with false. The result must be non-null, since its
 * code is read when the task runs.
 */
package app.news;

import listener.FollowingNewsListener;
import news.model.NewsFeedResponse;
import error.ApiError;

public final class FailureCallbackRunnable implements Runnable {

    public final FollowingNewsListener callback;
    public final NewsFeedResponse result;
    public final String message;

    public FailureCallbackRunnable(FollowingNewsListener callback,
                                   NewsFeedResponse result, String message) {
        this.callback = callback;
        this.result = result;
        this.message = message;
    }

    @Override
    public void run() {
        ApiError _err = new ApiError(result.getCode(), message);
        callback.onFailure(_err, false);
    }
}
