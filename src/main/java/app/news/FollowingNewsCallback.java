/*
 * Handles the HTTP reply for a following-news list request and ends each path in one listener call
 * posted through the client's mainHandler. onResponse checks the HTTP status, reads the body once
 * and parses it with NewsApiClient.parseJson. On API code 200000 it normalizes the data's lists,
 * stores them as JSON in FollowingNewsCache under the request key, then reports success. Every
 * other outcome reports an ApiError, and transport failures and body read errors both go through
 * onFailure.
 */
package app.news;

import android.content.Context;

import androidx.annotation.NonNull;

import error.ApiError;

import java.io.IOException;

public final class FollowingNewsCallback implements okhttp3.Callback {
    public final listener.FollowingNewsListener listCallback;
    public final Context context;
    /**
     * The request that produced this call, reused as the key under which the parsed data is
     * cached.
     */
    public final news.model.FollowingNewsRequest cacheKey;
    public final NewsApiClient repository;

    public FollowingNewsCallback(NewsApiClient repository, listener.FollowingNewsListener listCallback,
                                 Context context, news.model.FollowingNewsRequest cacheKey) {
        this.repository = repository;
        this.listCallback = listCallback;
        this.context = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        // Logs with a null message and the exception; the listener gets code 10001 with the
        // exception message, or an empty string when the exception has none.
        NewsApiClient.logger.error(null, e);
        this.repository.mainHandler.post(() -> this.listCallback.onFailure(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage()), false));
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        // try-with-resources closes the response on every return path, including the early ones
        // below.
        try (okhttp3.Response resp = response) {
            NewsApiClient.logger.info("requestFollowingNewsDataList success.");
            if (resp.isSuccessful()) {
                okhttp3.ResponseBody body = resp.body();
                if (body == null) {
                    this.repository.mainHandler.post(() -> this.listCallback.onFailure(new ApiError(10003, "following news response body is empty"), false));
                    return;
                }
                String bodyString;
                try {
                    // A body can be read only once, so the string is kept and later handed to
                    // onSuccess as the raw payload.
                    bodyString = body.string();
                } catch (IOException e) {
                    // A body read error is handled like a transport failure, so the listener sees
                    // code 10001.
                    onFailure(call, e);
                    return;
                }
                try {
                    news.model.NewsFeedResponse parsedResponse = (news.model.NewsFeedResponse) NewsApiClient.parseJson(this.repository, bodyString, news.model.NewsFeedResponse.class, "requestFollowingNewsDataList");
                    if (parsedResponse == null) {
                        this.repository.mainHandler.post(() -> this.listCallback.onFailure(new ApiError(10005, "following news parse json error"), false));
                        return;
                    }
                    NewsApiClient.logger.info("requestFollowingNewsDataList ResponseCode = " + parsedResponse.getCode());
                    if (200000 == parsedResponse.getCode()) {
                        // The cache and the listener both get the data after
                        // NewsApiClient.ensureListsInitialized, so readers of the cache see the
                        // same object shape as onSuccess.
                        news.model.NewsListResponse dataResponse = NewsApiClient.ensureListsInitialized(this.repository, parsedResponse.getData());
                        String json = this.repository.jsonParser.gson.toJson(dataResponse);
                        // The data is cached before success is posted, so if serialization or
                        // saving throws, the catch below reports a parse error instead of success.
                        FollowingNewsCache.getInstance().saveCache(this.context, this.cacheKey, json);
                        this.repository.mainHandler.post(() -> this.listCallback.onSuccess(dataResponse, bodyString));
                    } else {
                        String apiMessage = parsedResponse.getMessage() == null ? "" : parsedResponse.getMessage();
                        // A non-success API code is passed through with the server's message, or
                        // an empty string.
                        this.repository.mainHandler.post(() -> this.listCallback.onFailure(new ApiError(parsedResponse.getCode(), apiMessage), false));
                    }
                } catch (Exception e) {
                    // Any exception during parsing, serialization or caching becomes code 10005.
                    this.repository.mainHandler.post(() -> this.listCallback.onFailure(new ApiError(10005, "following news parse json error"), false));
                }
            } else {
                this.repository.mainHandler.post(() -> this.listCallback.onFailure(new ApiError(10004, "request following news error."), false));
            }
        }
    }
}
