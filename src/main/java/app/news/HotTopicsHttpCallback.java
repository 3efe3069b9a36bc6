/*
 * Handles the reply to a hot-topics request and reports the outcome to a HotTopicsCallback. Every
 * handled outcome is posted to the NewsApiClient's main-thread handler, because OkHttp runs these
 * methods on its own worker thread. onResponse checks, in order, the HTTP status, a missing or
 * blank body, the JSON parse result and the server code 200000. Only a reply that passes all of
 * these is cached raw under the request's country code, and then handed to onChanged. A read error
 * partway through the body is sent back through onFailure.
 */
package app.news;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;


import java.io.IOException;
import java.util.ArrayList;

import app.callback2.HotTopicsCallback;
import app.norlalio.SeekBackwardTask;
import error.ApiError;
import app.ui.listeners.DownloadRunnable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import news.model.HotTopicsData;
import news.model.HotTopicsRequest;
import news.model.HotTopicsResponse;

public final class HotTopicsHttpCallback implements Callback {
    public final HotTopicsCallback callback;
    public final Context context;
    public final HotTopicsRequest config;
    public final NewsApiClient presenter;

    public HotTopicsHttpCallback(NewsApiClient apiClient, HotTopicsCallback hotTopicsCallback, Context context, HotTopicsRequest hotTopicsRequest) {
        this.presenter = apiClient;
        this.callback = hotTopicsCallback;
        this.context = context;
        this.config = hotTopicsRequest;
    }

    /**
     * Network failures are logged through the client's logger before the error task is posted to
     * the main thread.
     */
    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        NewsApiClient.logger.error(null, iOException);
        this.presenter.mainHandler.post(new SeekBackwardTask(this.callback, 2));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        try {
            boolean isSuccessful = response.isSuccessful();
            HotTopicsCallback hotTopicsCallback = this.callback;
            NewsApiClient newsApiClient = this.presenter;
            if (!isSuccessful) {
                newsApiClient.mainHandler.post(() -> hotTopicsCallback.onAdded(new ApiError(10004, "request hot topics error.")));
            } else {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    newsApiClient.mainHandler.post(() -> hotTopicsCallback.onAdded(new ApiError(10003, "hot topics response body is empty")));
                } else {
                    String string;
                    // An I/O error while reading the body is treated as a network failure. The
                    // response is closed here because the early return skips the close at the end
                    // of the method.
                    try {
                        string = responseBody.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    // isEmpty is true for both null and "", so a present but empty body is
                    // reported with the same 10003 error as a missing one.
                    if (TextUtils.isEmpty(string)) {
                        newsApiClient.mainHandler.post(() -> hotTopicsCallback.onAdded(new ApiError(10003, "hot topics response body is empty")));
                    } else {
                        NewsApiClient.logResponseBody(newsApiClient, "requestHotTopics", string);
                        Handler handler = newsApiClient.mainHandler;
                        HotTopicsResponse hotTopicsResponse = (HotTopicsResponse) NewsApiClient.parseJson(newsApiClient, string, HotTopicsResponse.class, "requestHotTopics");
                        // A null parse result is reported as error 10005, which keeps it apart
                        // from the 10003 empty-body errors.
                        if (hotTopicsResponse == null) {
                            handler.post(() -> hotTopicsCallback.onAdded(new ApiError(10005, "hot topics parse json error")));
                        } else if (200000 != hotTopicsResponse.getCode()) {
                            handler.post(new DownloadRunnable(hotTopicsCallback, hotTopicsResponse, hotTopicsResponse.getMessage() == null ? "" : hotTopicsResponse.getMessage(), 1));
                        } else {
                            HotTopicsData data = hotTopicsResponse.getData();
                            // Missing data or a null topics list is replaced with empty values, so
                            // onChanged receives an empty list rather than null.
                            HotTopicsData hotTopicsData = data != null ? data : new HotTopicsData();
                            if (hotTopicsData.getTopics() == null) {
                                hotTopicsData.setTopics(new ArrayList<>());
                            }
                            HotTopicsCache.getInstance();
                            Context context = this.context;
                            String countryCode = this.config.countryCode;
                            // The raw reply string is cached, not the normalized object, and this
                            // happens before the success callback is posted.
                            HotTopicsCache.cacheHotTopics(context, countryCode, string);
                            handler.post(() -> hotTopicsCallback.onChanged(hotTopicsData));
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable closes the response before it is rethrown; a failure while closing is
            // attached as suppressed so the first error is kept.
            try {
                response.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
            }
            throw throwable;
        }
        response.close();
    }
}
