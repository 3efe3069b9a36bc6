/*
 * Handles the reply to a like request for a news item and reports the outcome on a CommentCallback
 * through the client's mainHandler. Success is judged only by the result code that
 * NewsJsonConverter.getResultCode reads from the raw body. A code of 200000 calls onCleared, while
 * transport errors, HTTP errors, a missing body and any other code call onLoaded with an ApiError.
 */
package app.news;

import androidx.annotation.NonNull;

import error.ApiError;
import news.NewsJsonConverter;
import app.callback2.CommentCallback;

import java.io.IOException;

public final class PostLikeCallback implements okhttp3.Callback {
    public final CommentCallback item;
    public final NewsApiClient repository;

    public PostLikeCallback(NewsApiClient repository, CommentCallback item) {
        this.repository = repository;
        this.item = item;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        String message = "postLikeNewsItem error: " + e.getMessage();
        // String concatenation prints a missing exception message as null in the log, while the
        // listener gets an empty string instead.
        NewsApiClient.logger.error(message, null);
        this.repository.mainHandler.post(() -> this.item.onLoaded(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        try (okhttp3.Response resp = response) {
            NewsApiClient.logger.info("postLikeNewsItem response enter");
            if (resp.isSuccessful()) {
                NewsApiClient.logger.info("postLikeNewsItem successful ");
                okhttp3.ResponseBody body = resp.body();
                if (body == null) {
                    NewsApiClient.logger.info("==> postLikeNewsItem info response is null");
                    this.repository.mainHandler.post(() -> this.item.onLoaded(new ApiError(10003, "post like news response body is empty")));
                    return;
                }
                String bodyString;
                try {
                    bodyString = body.string();
                } catch (IOException e) {
                    // A body read error goes through onFailure, so it is reported as code 10001.
                    onFailure(call, e);
                    return;
                }
                int code = NewsJsonConverter.getResultCode(bodyString);
                // Any code other than 200000 is reported as 10005, whatever code the server sent.
                if (200000 != code) {
                    NewsApiClient.logger.info("==> postLikeNewsItem info parse failed");
                    this.repository.mainHandler.post(() -> this.item.onLoaded(new ApiError(10005, "topNews response parse json error")));
                    return;
                }
                // The body is logged only after the code check passes.
                NewsApiClient.logResponseBody(this.repository, "postLikeNewsItem", bodyString);
                this.repository.mainHandler.post(this.item::onCleared);
            } else {
                // resp.code() is logged as the HTTP failure code.
                NewsApiClient.logger.error("response failure ==> code: " + resp.code(), null);
                this.repository.mainHandler.post(() -> this.item.onLoaded(new ApiError(10004, "post like news http error")));
            }
        }
    }
}
