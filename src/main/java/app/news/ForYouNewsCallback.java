/*
 * Handles the response to a "for you" news request, posting every result to the client's main
 * handler. The body is parsed into a NewsPageResponse. When its code is 200000, the data is filled
 * in with empty defaults and serialised again. On a manual pull-to-refresh it is passed to
 * NewsApiClient.isForYouNewsContentUnchanged, then written to NewsCacheManager and handed to the
 * listener through a ForYouRefreshTask. Call failures, an empty body and service error codes reach
 * onToggled with an ApiError. A parse failure or exception posts ForYouActionRunnable type 0, and
 * a non-success HTTP status posts UiActionRunnable2 type 0.
 */
package app.news;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.io.IOException;
import java.util.ArrayList;

import news.model.ForYouNewsResponse;
import news.model.ForYouRequest;
import news.model.NewsListRequest;
import news.model.NewsPageResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import app.logging.Logger2;
import error.ApiError;

public final class ForYouNewsCallback implements Callback {

    /**
     * Only decides whether the unchanged-content check runs; when false, contentUnchanged is
     * always false.
     */
    public final boolean manualPullRefresh;
    public final app.callback2.ForYouNewsCallback listener;
    public final Context context;
    public final ForYouRequest request;
    public final NewsApiClient repository;

    public ForYouNewsCallback(NewsApiClient apiClient, app.callback2.ForYouNewsCallback forYouNewsCallback, boolean manualPullRefresh, Context context, ForYouRequest forYouRequest) {
        this.repository = apiClient;
        this.listener = forYouNewsCallback;
        this.manualPullRefresh = manualPullRefresh;
        this.context = context;
        this.request = forYouRequest;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        Logger2 logger = NewsApiClient.logger;
        logger.error(null, e);
        // Call failures are reported as code 10001 with false; a null exception message becomes an
        // empty string.
        this.repository.mainHandler.post(() -> listener.onToggled(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage()), false));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response httpResponse) throws IOException {
        NewsPageResponse forYouResponse;
        String str;
        NewsApiClient apiClient = this.repository;
        app.callback2.ForYouNewsCallback forYouNewsCallback = this.listener;
        Context requestContext = context;
        boolean manualPullRefresh = this.manualPullRefresh;
        ForYouRequest forYouRequest = this.request;
        try {
            Logger2 logger = NewsApiClient.logger;
            logger.info("requestForYouNews success. response code:" + httpResponse.code() + ",message:" + httpResponse.message());

            if (httpResponse.isSuccessful()) {

                if (httpResponse.body() == null) {
                    // 10003 is used here for a successful status with no body.
                    apiClient.mainHandler.post(() -> forYouNewsCallback.onToggled(new ApiError(10003, "for you news response body is empty"), false));
                } else {
                    String responseBody;
                    try {
                        responseBody = httpResponse.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        httpResponse.close();
                        return;
                    }
                    try {
                        // Both a null result and any exception from this block end in
                        // ForYouActionRunnable type 0.
                        forYouResponse = (NewsPageResponse) NewsApiClient.parseJson(apiClient, responseBody, NewsPageResponse.class, "requestForYouNews");
                        if (forYouResponse == null) {
                            apiClient.mainHandler.post(new ForYouActionRunnable(forYouNewsCallback, 0));
                        } else {
                            logger.info("requestForYouNews ResponseCode = " + forYouResponse.getCode());

                            // 200000 is the service's success code inside the JSON, separate from
                            // the HTTP status checked above.
                            if (200000 == forYouResponse.getCode()) {
                                ForYouNewsResponse newsResponse = forYouResponse.getData();
                                // Missing data or a missing list is replaced with an empty one, so
                                // an empty feed still goes through caching and the refresh task,
                                // with newsCount 0.
                                if (newsResponse == null) {
                                    newsResponse = new ForYouNewsResponse();
                                }
                                if (newsResponse.getNewsList() == null) {
                                    newsResponse.setNewsList(new ArrayList<NewsInfo>());
                                }
                                int newsCount = newsResponse.getNewsList() == null ? 0 : newsResponse.getNewsList().size();
                                // str is the re-serialised, normalised data rather than the raw
                                // body, so the cache write and the unchanged check get the same
                                // form.
                                str = apiClient.jsonParser.gson.toJson(newsResponse);
                                try {
                                    // The cache entry is keyed only by the request's country and
                                    // language.
                                    NewsListRequest cacheKey = new NewsListRequest(forYouRequest.country, forYouRequest.language);
                                    // Runs before the cache write below; with manualPullRefresh
                                    // false, the && skips the call entirely.
                                    boolean contentUnchanged = manualPullRefresh && NewsApiClient.isForYouNewsContentUnchanged(apiClient, requestContext, cacheKey, str);

                                    logger.info("requestForYouNews success detail. request = " + forYouRequest + ", newsCount = " + newsCount
                                            + ", responseNextCursor = " + newsResponse.getNextCursor() + ", jsonLength = " + str.length()
                                            + ", isManualPullRefresh = " + manualPullRefresh + ", isContentUnchanged = " + contentUnchanged);

                                    NewsCacheManager.getInstance().setForYouNewsCache(requestContext, cacheKey, str);
                                    logger.info("requestForYouNews cache updated. request = " + forYouRequest);

                                    apiClient.mainHandler.post(new ForYouRefreshTask(forYouNewsCallback, newsResponse, contentUnchanged));
                                } catch (Exception e) {
                                    apiClient.mainHandler.post(new ForYouActionRunnable(forYouNewsCallback, 0));
                                }
                            } else {
                                if (forYouResponse.getMessage() == null) {
                                    str = "";
                                } else {
                                    str = forYouResponse.getMessage();
                                }
                                // A non-200000 code is passed through as the error code, with a
                                // null message turned into an empty string.
                                final ApiError serviceError = new ApiError(forYouResponse.getCode(), str);
                                apiClient.mainHandler.post(() -> forYouNewsCallback.onToggled(serviceError, false));
                            }
                        }
                    } catch (Exception e) {
                        apiClient.mainHandler.post(new ForYouActionRunnable(forYouNewsCallback, 0));
                    }

                }
            } else {
                // A non-success HTTP status posts UiActionRunnable2 rather than an ApiError built
                // here.
                apiClient.mainHandler.post(new UiActionRunnable2(forYouNewsCallback, 0));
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
