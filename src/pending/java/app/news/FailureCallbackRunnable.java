package app.news;

import app.news.FollowingNewsCallback;
import kw.ApiResult;
import error.ApiError;

/**
 * Builds an error from the result's code and the given message and passes it to the callback as a
 * failure.
 */
public final class FailureCallbackRunnable implements Runnable {

    public final FollowingNewsCallback callback;
    public final ApiResult result;
    public final String message;

    public FailureCallbackRunnable(FollowingNewsCallback callback,
                                   ApiResult result, String message) {
        this.callback = callback;
        this.result = result;
        this.message = message;
    }

    @Override
    public void run() {
        ApiError _err = new ApiError(result.getCode(), message);
        // The second argument is always false here.
        callback.onFailure(_err, false);
    }
}
