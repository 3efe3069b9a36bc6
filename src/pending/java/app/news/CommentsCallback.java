package app.news;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.impl.i9_2;

import java.io.IOException;

import app.callbacks.TaggedRunnable;
import app.condition.DispatchRunnable;
import app.tasks2.AccelerateRemindTask;
import news.NewsFileCache;
import newsconfig.NewsConfigHost;
import newslistener.CommentsListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import textutil.TextConcat;

/**
 * OkHttp callback for a news item's comments; the raw body is cached and delivered through the
 * main handler.
 */
public final class CommentsCallback implements Callback {

    public final Context context;
    public final CommentsListener listener;
    public final int newsId;

    public final NewsApiClient repository;

    public CommentsCallback(NewsApiClient apiClient, CommentsListener listener, Context context, int newsId) {
        this.repository = apiClient;
        this.listener = listener;
        this.context = context;
        this.newsId = newsId;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        this.repository.mainHandler.post(new i9_2(this.listener, 2));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response httpResponse) throws IOException {
        Handler handler = this.repository.mainHandler;
        final CommentsListener commentsNotifier = this.listener;
        try {
            if (httpResponse.isSuccessful()) {
                if (httpResponse.body() == null) {
                    handler.post(new TaggedRunnable(commentsNotifier, 1));
                } else {
                    String response = httpResponse.body().string();
                    if (TextUtils.isEmpty(response)) {
                        handler.post(new DispatchRunnable(commentsNotifier, 3));
                    } else {
                        NewsCacheManager.getInstance();
                        // Cache the comments and remember when they were fetched.
                        if (newsId > 0 && !TextUtils.isEmpty(response)) {
                            long currentTimeMillis = System.currentTimeMillis();
                            NewsConfigHost.configProxy.putLong(context, TextConcat.join(newsId, "_news_update_time_comments"), currentTimeMillis);
                            NewsFileCache.writeText(context, "/comments/news_comments_" + newsId, response);
                        }
                        // The raw response string is delivered whether or not it was cached.
                        handler.post(new com.applovin.impl.sdk.utils.e_2(2, commentsNotifier, response));
                    }
                }
            } else {
                handler.post(new AccelerateRemindTask(commentsNotifier, 1));
            }
            httpResponse.close();
        } catch (Throwable th) {
            try {
                httpResponse.close();
            } catch (Throwable closeError) {
                th.addSuppressed(closeError);
            }
            throw th;
        }
    }
}
