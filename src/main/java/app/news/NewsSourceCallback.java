/*
 * Processes the news-source response. On success it caches the raw body under
 * news_source_data_cache_info and posts a NewsSourceTask that carries the body and its data list.
 * Failures reach the FollowSourceCallback through small runnables or through onItemSelected with
 * an ApiError. Checks run in order: HTTP status, body presence, body read, empty body, parse and
 * result code, and every outcome is posted through the service's mainHandler.
 */
package app.news;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callbacks.DispatchRunnable;
import error.ApiError;
import app.tasks2.NetworkErrorTask;
import app.ui.listeners.MainTaskRunnable;
import com.welvelix.thcommon_newsui.ui.activity.ScrollTaskRunnable;

import java.io.IOException;
import java.util.List;

import app.date.FuidProvider;
import app.callback2.FollowSourceCallback;
import news.model.NewsSourceResponse;

public final class NewsSourceCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final FollowSourceCallback listener;
    public final Context context;
    public NewsSourceCallback(NewsApiClient service, FollowSourceCallback listener, Context context) {
        this.service = service;
        this.listener = listener;
        this.context = context;
    }

    @Override // okhttp3.Callback
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        // Network failures and body read errors both end here.
        this.service.mainHandler.post(new DispatchRunnable(listener, 1));
    }

    @Override // okhttp3.Callback
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        try (response) {
            if (!response.isSuccessful()) {
                this.service.mainHandler.post(new NetworkErrorTask(listener, 1));
                return;
            }
            okhttp3.ResponseBody body = response.body();
            if (body == null) {
                // A missing body is reported through onItemSelected, which receives an ApiError
                // with code 10003.
                this.service.mainHandler.post(() -> this.listener.onItemSelected(new ApiError(10003, "news source response body is empty")));
                return;
            }
            final String strString;
            try {
                strString = body.string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            if (!TextUtils.isEmpty(strString)) {
                NewsApiClient.logResponseBody(this.service, "requestNewsSourceInfo", strString);
                final Handler handler = this.service.mainHandler;
                // The shared parseJson helper is used, and its null result is reported through
                // ScrollTaskRunnable.
                final NewsSourceResponse sourceResponse = (NewsSourceResponse) NewsApiClient.parseJson(this.service, strString, NewsSourceResponse.class, "requestNewsSourceInfo");
                if (sourceResponse == null) {
                    handler.post(new ScrollTaskRunnable(listener, 2));
                    return;
                }
                // A code other than 200000 is forwarded to onItemSelected as the error code, with
                // the server message or an empty string.
                if (200000 != sourceResponse.getCode()) {
                    final String message = sourceResponse.getMessage() == null ? "" : sourceResponse.getMessage();
                    handler.post(() -> listener.onItemSelected(new ApiError(sourceResponse.getCode(), message)));
                    return;
                }
                // The data list goes through the service's nonNullList before it is handed on.
                final List listNonNullList = NewsApiClient.nonNullList(this.service, sourceResponse.getData());
                final NewsCacheManager newsCacheManager = NewsCacheManager.getInstance();
                Context context = this.context;
                newsCacheManager.getClass();
                // The whole raw body string is cached here, not a data object serialized again,
                // and the same string is also passed to the listener.
                FuidProvider.PREFS.putString(context, "news_source_data_cache_info", strString);
                handler.post(new NewsSourceTask(listener, listNonNullList, strString));
                return;
            }
            // Reached only when the body string is empty.
            this.service.mainHandler.post(new MainTaskRunnable(listener, 1));
        }
    }
}
