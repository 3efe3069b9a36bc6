/*
 * Handles the OkHttp response to a dislike-news post and turns each outcome into exactly one call
 * on the CommentCallback, posted through the service's mainHandler. Network and read errors, HTTP
 * failures, a missing body and any result code other than 200000 each become onLoaded with an
 * ApiError. Only a result code of 200000 leads to onCleared.
 */
package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;


import error.ApiError;

import java.io.IOException;

import app.callback2.CommentCallback;
import news.NewsJsonConverter;
import app.logging.Logger2;

public final class DisLikeNewsCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final CommentCallback listener;
    public DisLikeNewsCallback(NewsApiClient newsApiClient, CommentCallback commentCallback) {
        this.service = newsApiClient;
        this.listener = commentCallback;
    }

    @Override // okhttp3.Callback
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull final IOException e) {
        NewsApiClient.logger.error("postDisLikeNewsItem error: " + e.getMessage(), null);
        // Posting runs the listener on the handler's thread rather than on OkHttp's callback
        // thread, and a null exception message becomes an empty string.
        this.service.mainHandler.post(() -> listener.onLoaded(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
    }

    @Override // okhttp3.Callback
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull final okhttp3.Response response) throws IOException {
        final NewsApiClient service = this.service;
        final Handler handler = service.mainHandler;
        // The try-with-resources closes the response on every return path, including the early
        // error returns.
        try (response) {
            Logger2 logger = NewsApiClient.logger;
            logger.info("postDisLikeNewsItem response enter");
            if (!response.isSuccessful()) {
                logger.error("response failure ==> code: " + response.code(), null);
                handler.post(() -> listener.onLoaded(new ApiError(10004, "post dislike news http error")));
                return;
            }
            logger.info("postDisLikeNewsItem successful ");
            okhttp3.ResponseBody body = response.body();
            if (body == null) {
                logger.info("==> postDisLikeNewsItem info response is null");
                handler.post(() -> listener.onLoaded(new ApiError(10003, "post dislike news response body is empty")));
                return;
            }
            final String strString;
            try {
                strString = body.string();
            } catch (IOException e) {
                // A failure while reading the body is reported through onFailure, so it is logged
                // and gives the same 10001 error as a network failure.
                onFailure(call, e);
                return;
            }
            NewsJsonConverter jsonParser = service.jsonParser;
            jsonParser.getClass();
            // Success depends on the result code parsed from the JSON body, not on HTTP success
            // alone, and any other code is reported as a 10005 parse failure.
            if (NewsJsonConverter.getResultCode(strString) == 200000) {
                NewsApiClient.logResponseBody(service, "postDisLikeNewsItem", strString);
                handler.post(listener::onCleared);
                return;
            }
            logger.info("==> postDisLikeNewsItem info parse failed");
            handler.post(() -> listener.onLoaded(new ApiError(10005, "post dislike news parse failed")));
        }
    }
}
