/*
 * Handles the OkHttp result of a similar news request for a SimilarNewsListener, posting each
 * outcome to the service's mainHandler so listener code runs on that Handler's thread rather than
 * the OkHttp thread. A transport failure or unreadable body goes through onFailure and
 * ErrorCallbackRunnable kind 0, while other failures each post their own runnable. Only a reply
 * with code 200000 writes the similar news cache for the stored context and request and delivers
 * the list from nonNullList. The response is closed on each path.
 */
package app.news;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import news.model.SimilarNewsRequest;
import news.model.SimilarNewsResponse;
import app.logging.Logger2;

public final class SimilarNewsCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener callback;
    public final Context context;
    public final SimilarNewsRequest request;

    public SimilarNewsCallback(NewsApiClient newsApiClient, com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener callback, Context context, SimilarNewsRequest similarNewsRequest) {
        this.service = newsApiClient;
        this.callback = callback;
        this.context = context;
        this.request = similarNewsRequest;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        // Kind 0 reports the IOException's message with code 10001 through onResponseError.
        this.service.mainHandler.post(new ErrorCallbackRunnable(0, callback, e));
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        try {
            Logger2 logger = NewsApiClient.logger;
            logger.info("requestSimilarNewsDataList success.");
            boolean success = response.isSuccessful();
            final com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener similarNewsListener = this.callback;
            final NewsApiClient service = this.service;
            if (success) {
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    service.mainHandler.post(new app.callbacks.SearchDispatchRunnable(similarNewsListener, 2));
                } else {
                    String bodyString;
                    try {
                        bodyString = responseBody.string();
                    } catch (IOException e) {
                        // onFailure reports the read error; the response is closed here because
                        // returning skips the final close.
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    try {
                        SimilarNewsResponse similarNewsResponse = (SimilarNewsResponse) NewsApiClient.parseJson(service, bodyString, SimilarNewsResponse.class, "requestSimilarNewsDataList");
                        Handler handler = service.mainHandler;
                        if (similarNewsResponse != null) {
                            logger.info("requestSimilarNewsDataList Similar News ResponseCode = " + similarNewsResponse.getCode());
                            if (200000 == similarNewsResponse.getCode()) {
                                final List similarNewsInfoList = NewsApiClient.nonNullList(service, similarNewsResponse.getData());
                                logger.info("requestSimilarNewsDataList similarNewsInfoList size = " + similarNewsInfoList.size());
                                NewsCacheManager newsCacheManager = NewsCacheManager.getInstance();
                                Context context = this.context;
                                SimilarNewsRequest similarNewsRequest = this.request;
                                newsCacheManager.getClass();
                                // Unlike the hot daily news path, the raw body text is cached
                                // rather than a re-serialized object, and only after the code
                                // check passes.
                                NewsCacheManager.setSimilarNewsCache(context, similarNewsRequest, bodyString);
                                // Posted only after the cache write, so an exception from the
                                // write skips it and is handled by the catch below as a parse
                                // failure.
                                handler.post(new app.callbacks.ResultRunnable(2, similarNewsListener, similarNewsInfoList));
                            } else {
                                String msg = similarNewsResponse.getMessage() == null ? "" : similarNewsResponse.getMessage();
                                // NewsActionRunnable2 reports the reply's own code with its
                                // message, null turned into an empty string, through
                                // onResponseError.
                                handler.post(new NewsActionRunnable2(similarNewsListener, similarNewsResponse, msg));
                            }
                        } else {
                            // A null from parseJson and an exception thrown while parsing, caching
                            // or posting are reported through different runnables.
                            handler.post(new com.welvelix.thcommon_newsui.ui.dialog.TaskRunnable(similarNewsListener, 2));
                        }
                    } catch (Exception unused) {
                        service.mainHandler.post(new com.welvelix.thcommon_newsui.ui.dialog.FocusRunnable(similarNewsListener, 1));
                    }
                }
            } else {
                // An unsuccessful HTTP status posts DispatchRunnable kind 3 without reading the
                // body.
                service.mainHandler.post(new com.welvelix.thcommon_newsui.ui.dialog.DispatchRunnable(similarNewsListener, 3));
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
