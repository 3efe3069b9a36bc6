/*
 * Reports an empty following-news response body to the listener as ApiError 10003, with false as
 * the second argument to onFailure.
 */
package app.news;

import error.ApiError;

public final class EmptyBodyErrorTask implements Runnable {

    public final listener.FollowingNewsListener target;

    public EmptyBodyErrorTask(listener.FollowingNewsListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        ApiError _err = new ApiError(10003,
                "requestFollowingNewsDataList response body is empty");
        target.onFailure(_err, false);
    }
}
