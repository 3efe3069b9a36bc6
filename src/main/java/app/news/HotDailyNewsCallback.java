/*
 * Handles the OkHttp result of a hot daily news request and posts every outcome to the service's
 * mainHandler, so callback methods run on that Handler's thread instead of the OkHttp thread. A
 * transport failure, an unsuccessful status, a missing or unreadable body, an unparseable body and
 * a reply whose code is not 200000 each lead to their own error report. Only a 200000 reply writes
 * the hot daily news cache for the stored context and request, before onDetail receives the list.
 * The response is closed on each path.
 */
package app.news;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;


import java.io.IOException;

import error.ApiError;
import news.model.NewsFeedResponse;
import news.model.NewsListRequest;
import news.model.NewsListResponse;
import app.logging.Logger2;

public final class HotDailyNewsCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final app.callback2.HotDailyNewsCallback callback;
    public final Context context;
    public final NewsListRequest request;

    public HotDailyNewsCallback(NewsApiClient newsApiClient, app.callback2.HotDailyNewsCallback callback, Context context, NewsListRequest request) {
        this.service = newsApiClient;
        this.callback = callback;
        this.context = context;
        this.request = request;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        this.service.mainHandler.post(new FailureTask(0, callback, e));
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        NewsListRequest request = this.request;
        try {
            Logger2 logger = NewsApiClient.logger;
            logger.info("requestHotDailyNews success.");
            boolean success = response.isSuccessful();
            final app.callback2.HotDailyNewsCallback callback = this.callback;
            final NewsApiClient service = this.service;
            if (success) {
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    // A successful status with no body reports code 10003.
                    service.mainHandler.post(() -> callback.onItemAdded(new ApiError(10003, "hot daily news response body is empty")));
                } else {
                    String bodyString;
                    try {
                        bodyString = responseBody.string();
                    } catch (IOException e) {
                        // A body that fails to read is treated as a transport failure; the
                        // response is closed here because returning skips the final close, so it
                        // is closed once.
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    try {
                        final NewsFeedResponse hotNewsResponse = (NewsFeedResponse) NewsApiClient.parseJson(service, bodyString, NewsFeedResponse.class, "requestHotDailyNews");
                        Handler handler = service.mainHandler;
                        if (hotNewsResponse != null) {
                            logger.info("requestHotDailyNews ResponseCode = " + hotNewsResponse.getCode());
                            // 200000 is the only code treated as success; any other code goes to
                            // ErrorNotifyTask along with the server's message.
                            if (200000 == hotNewsResponse.getCode()) {
                                NewsListResponse newsListResponse = NewsApiClient.ensureListsInitialized(service, hotNewsResponse.getData());
                                // The cache stores the Gson re-serialization of the list response
                                // returned by ensureListsInitialized, not the raw body text.
                                String json = service.jsonParser.gson.toJson(newsListResponse);
                                NewsCacheManager newsCacheManager = NewsCacheManager.getInstance();
                                Context context = this.context;
                                // The result is unused; the call only throws NullPointerException
                                // if getInstance returned null, before the static cache write.
                                newsCacheManager.getClass();
                                NewsCacheManager.setHotDailyNewsCache(context, request, json);
                                logger.info("requestHotDailyNews cache updated. request = " + request);
                                handler.post(() -> callback.onDetail(newsListResponse));
                            } else {
                                String msg = hotNewsResponse.getMessage() == null ? "" : hotNewsResponse.getMessage();
                                handler.post(new ErrorNotifyTask(callback, hotNewsResponse, msg));
                            }
                        } else {
                            handler.post(() -> callback.onItemAdded(new ApiError(10005, "hot daily news parse json error")));
                        }
                    } catch (Exception unused) {
                        service.mainHandler.post(() -> callback.onItemAdded(new ApiError(10005, "hot daily news parse json error")));
                    }
                }
            } else {
                service.mainHandler.post(() -> callback.onItemAdded(new ApiError(10004, "request hot daily news error.")));
            }
        } catch (Throwable failure) {
            try {
                response.close();
            } catch (Throwable closeError) {
                failure.addSuppressed(closeError);
            }
            throw rethrow(failure);
        }
        response.close();
    }

    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
