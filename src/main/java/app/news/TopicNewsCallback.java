/*
 * Handles the OkHttp result of a topic news request and reports it to a TopicNewsListener through
 * the service's mainHandler, so listener code runs on that Handler's thread rather than the OkHttp
 * thread. Success hands onSuccess only the news list from the parsed data. Each failure reaches
 * onError as an ApiError: 10001 for a transport or read failure, 10004 for an unsuccessful status,
 * 10003 for a missing body and 10005 for a parse failure. The response is closed on each path.
 */
package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;

import error.ApiError;

import java.io.IOException;

import listeners.TopicNewsListener;
import news.model.NewsListResponse;
import news.model.NewsFeedResponse;

public final class TopicNewsCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final TopicNewsListener callback;

    public TopicNewsCallback(NewsApiClient newsApiClient, TopicNewsListener listener) {
        this.service = newsApiClient;
        this.callback = listener;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException exception) {
        NewsApiClient.logger.error(null, exception);
        this.service.mainHandler.post(new NormalNewsErrorRunnable(this.callback, exception));
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        NewsApiClient newsApiClient = this.service;
        Handler handler = newsApiClient.mainHandler;
        try {
            boolean isSuccess = response.isSuccessful();
            // The status is logged before any branch, so it shows for failures too.
            NewsApiClient.logger.info("==> request topic news list state:" + isSuccess);
            TopicNewsListener listener = this.callback;
            if (!isSuccess) {
                handler.post(() -> listener.onError(new ApiError(10004, "request topic news error.")));
            } else {
                okhttp3.ResponseBody body = response.body();
                if (body == null) {
                    handler.post(new NormalNewsEmptyRunnable(listener));
                } else {
                    String bodyString;
                    try {
                        bodyString = body.string();
                    } catch (IOException e) {
                        // The read failure is reported as 10001 through onFailure; the response is
                        // closed here because returning skips the final close.
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    try {
                        NewsFeedResponse topicNewsResponse = (NewsFeedResponse) NewsApiClient.parseJson(newsApiClient, bodyString, NewsFeedResponse.class, "requestTopicNewsList");
                        if (topicNewsResponse != null) {
                            // Any code other than 200000 is passed to onError as the error code,
                            // with the server's message or an empty string when that is null; for
                            // example, a reply with code 400001 and no message becomes
                            // ApiError(400001, "").
                            if (200000 == topicNewsResponse.getCode()) {
                                NewsListResponse newsListResponse = NewsApiClient.ensureListsInitialized(newsApiClient, topicNewsResponse.getData());
                                handler.post(() -> listener.onSuccess(newsListResponse.getNewsList()));
                            } else {
                                String msg = topicNewsResponse.getMessage() == null ? "" : topicNewsResponse.getMessage();
                                handler.post(() -> listener.onError(new ApiError(topicNewsResponse.getCode(), msg)));
                            }
                        } else {
                            handler.post(() -> listener.onError(new ApiError(10005, "topic news parse json error")));
                        }
                    } catch (Exception e) {
                        handler.post(() -> listener.onError(new ApiError(10005, "topic news parse json error")));
                    }
                }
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
