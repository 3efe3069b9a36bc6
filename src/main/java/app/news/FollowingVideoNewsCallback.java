/*
 * Turns the OkHttp response for the following-video-news request into one posted call on a
 * VideoNewsCallback, either onLoaded with a page or onFailed with an ApiError. The response goes
 * through checks in order (HTTP status, body presence, body read, JSON parse, then result code),
 * and the first check that fails decides the error reported. On success the page is filled in so
 * that neither the page nor its video list is null when it reaches the listener.
 */
package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;


import callbacks.VideoNewsCallback;
import error.ApiError;

import java.io.IOException;
import java.util.ArrayList;

import news.model.VideoNewsPageData;
import news.model.VideoNewsResponse;

public final class FollowingVideoNewsCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final VideoNewsCallback presenter;
    public FollowingVideoNewsCallback(NewsApiClient newsApiClient, VideoNewsCallback videoNewsListCallback) {
        this.service = newsApiClient;
        this.presenter = videoNewsListCallback;
    }

    @Override // okhttp3.Callback
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull final IOException e) {
        NewsApiClient.logger.error(null, e);
        service.mainHandler.post(() -> presenter.onFailed(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
    }

    @Override // okhttp3.Callback
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        final Handler handler = this.service.mainHandler;
        // Closing the response here covers every early return below.
        try (response) {
            if (!response.isSuccessful()) {
                handler.post(() -> presenter.onFailed(new ApiError(10004, "request video news error.")));
                return;
            }
            okhttp3.ResponseBody body = response.body();
            if (body == null) {
                handler.post(() -> presenter.onFailed(new ApiError(10003, "video news response body is empty")));
                return;
            }
            String strString;
            try {
                strString = body.string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            try {
                // A null result from parseJson, or any exception thrown while parsing or handling
                // the result, is reported as 10005.
                final VideoNewsResponse result = (VideoNewsResponse) NewsApiClient.parseJson(this.service, strString, VideoNewsResponse.class, "requestFollowingVideoNewsList");
                if (result == null) {
                    handler.post(() -> presenter.onFailed(new ApiError(10005, "video news response parse json error")));
                    return;
                }
                // A code other than 200000 is passed to the listener as the error code itself,
                // with the server message or an empty string.
                if (200000 != result.getCode()) {
                    final String message = result.getMessage() == null ? "" : result.getMessage();
                    handler.post(() -> presenter.onFailed(new ApiError(result.getCode(), message)));
                    return;
                }
                VideoNewsPageData newsList = result.getData();
                // A missing data object or video list is replaced with an empty one, so the size()
                // call in the log line and the listener never see null.
                if (newsList == null) {
                    newsList = new VideoNewsPageData();
                }
                if (newsList.getVideoList() == null) {
                    newsList.setVideoList(new ArrayList<>());
                }
                NewsApiClient.logger.info("requestFollowingVideoNewsList success. newsCount = " + newsList.getVideoList().size() + ", responseNextCursor = " + newsList.getNextCursor());
                // The page is copied into a final local because the lambda cannot capture
                // newsList, which may be reassigned above.
                final VideoNewsPageData page = newsList;
                handler.post(() -> presenter.onLoaded(page));
            } catch (Exception e) {
                handler.post(() -> presenter.onFailed(new ApiError(10005, "video news response parse json error")));
            }
        }
    }
}
