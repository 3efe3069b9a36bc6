/*
 * Reports an error to a hot-daily-news callback when run, by calling its onItemAdded with an
 * ApiError.
 */
package app.news;

import error.ApiError;
import app.callback2.HotDailyNewsCallback;
import news.model.NewsFeedResponse;

public final class ErrorNotifyTask implements Runnable {

    public final HotDailyNewsCallback listener;
    public final NewsFeedResponse response;
    public final String message;

    public ErrorNotifyTask(HotDailyNewsCallback hotDailyNewsCallback, NewsFeedResponse errorResponse, String message) {
        this.listener = hotDailyNewsCallback;
        this.response = errorResponse;
        this.message = message;
    }

    @Override
    public final void run() {
        // The code comes from response and the text from message, so response must be non-null
        // when this runs.
        this.listener.onItemAdded(new ApiError(this.response.getCode(), this.message));
    }
}
