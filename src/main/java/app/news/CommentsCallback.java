/*
 * Handles the response to a request for one news item's comments. On success with a non-empty
 * body, it caches the body when newsId is positive and then passes the raw text to the listener's
 * onKeyword on the main handler. A failed call, non-success status, or missing or empty body posts
 * onClear instead. The response is closed on every path.
 */
package app.news;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;


import java.io.IOException;

import app.callback2.ErrorCallback;
import app.date.FuidProvider;
import news.NewsFileCache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CommentsCallback implements Callback {

    public final Context context;
    public final ErrorCallback listener;
    /**
     * Only a value above 0 turns on the cache writes in onResponse; the body is still delivered
     * for 0 or less.
     */
    public final int newsId;

    public final NewsApiClient repository;

    public CommentsCallback(NewsApiClient apiClient, ErrorCallback listener, Context context, int newsId) {
        this.repository = apiClient;
        this.listener = listener;
        this.context = context;
        this.newsId = newsId;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        this.repository.mainHandler.post(this.listener::onClear);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response httpResponse) throws IOException {
        Handler handler = this.repository.mainHandler;
        final ErrorCallback commentsNotifier = this.listener;
        try {
            if (httpResponse.isSuccessful()) {
                if (httpResponse.body() == null) {
                    handler.post(commentsNotifier::onClear);
                } else {
                    String response;
                    try {
                        response = httpResponse.body().string();
                    } catch (IOException e) {
                        // onFailure posts onClear, so the return keeps a second result from being
                        // posted.
                        onFailure(call, e);
                        httpResponse.close();
                        return;
                    }
                    if (TextUtils.isEmpty(response)) {
                        handler.post(commentsNotifier::onClear);
                    } else {
                        NewsCacheManager.getInstance();
                        // Cache the comments and remember when they were fetched.
                        if (newsId > 0 && !TextUtils.isEmpty(response)) {
                            long currentTimeMillis = System.currentTimeMillis();
                            // Keys embed newsId: for 42 the time goes under
                            // "42_news_update_time_comments" and the body to
                            // "/comments/news_comments_42".
                            FuidProvider.PREFS.putLong(context, newsId + "_news_update_time_comments", currentTimeMillis);
                            NewsFileCache.writeText(context, "/comments/news_comments_" + newsId, response);
                        }
                        // The listener gets the raw body text; nothing here parses it.
                        handler.post(() -> commentsNotifier.onKeyword(response));
                    }
                }
            } else {
                handler.post(commentsNotifier::onClear);
            }
            httpResponse.close();
        } catch (Throwable throwable) {
            // Close failures are added as suppressed, so the original throwable is what
            // propagates.
            try {
                httpResponse.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
            }
            throw throwable;
        }
    }
}
