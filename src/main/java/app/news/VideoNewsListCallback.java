/*
 * Handles the reply to a video news list request and reports it to a VideoNewsCallback through the
 * client's mainHandler. HTTP errors and missing bodies are rejected first; then the body is read
 * once and parsed with NewsApiClient.parseJson. On API code 200000 a missing page or video list is
 * filled in, the page is saved as JSON in NewsCacheManager under the request key, and onLoaded is
 * called. Other codes and any exceptions call onFailed.
 */
package app.news;

import android.content.Context;

import androidx.annotation.NonNull;

import callbacks.VideoNewsCallback;
import error.ApiError;

import java.io.IOException;
import java.util.ArrayList;


public final class VideoNewsListCallback implements okhttp3.Callback {
    public final NewsApiClient repository;
    public final VideoNewsCallback presenter;
    public final Context context;
    /**
     * The request that was sent, used as the cache key for the loaded page.
     */
    public final news.model.VideoNewsRequest cacheKey;

    public VideoNewsListCallback(NewsApiClient repository, VideoNewsCallback presenter,
                                 Context context, news.model.VideoNewsRequest cacheKey) {
        this.repository = repository;
        this.presenter = presenter;
        this.context = context;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        // Code 10001 carries the exception message, or an empty string when it has none.
        repository.mainHandler.post(() -> presenter.onFailed(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
    }

    @Override
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        // Closing the response here covers every early return below.
        try (okhttp3.Response resp = response) {
            if (!resp.isSuccessful()) {
                repository.mainHandler.post(() -> presenter.onFailed(new ApiError(10004, "request video news error.")));
                return;
            }
            okhttp3.ResponseBody body = resp.body();
            if (body == null) {
                repository.mainHandler.post(() -> presenter.onFailed(new ApiError(10003, "video news response body is empty")));
                return;
            }
            String bodyString;
            try {
                bodyString = body.string();
            } catch (IOException e) {
                // A read error reuses onFailure, giving code 10001.
                onFailure(call, e);
                return;
            }
            try {
                news.model.VideoNewsResponse videoResponse = (news.model.VideoNewsResponse)
                        NewsApiClient.parseJson(repository, bodyString, news.model.VideoNewsResponse.class, "requestVideoNewsList");
                if (videoResponse == null) {
                    repository.mainHandler.post(() -> presenter.onFailed(new ApiError(10005, "video news response parse json error")));
                    return;
                }
                if (200000 == videoResponse.getCode()) {
                    news.model.VideoNewsPageData videoData = videoResponse.getData();
                    // A missing data object or list is replaced by an empty one, so the log line,
                    // the cache and the presenter get no null here. For example, a 200000 reply
                    // with no data logs newsCount = 0.
                    if (videoData == null) {
                        videoData = new news.model.VideoNewsPageData();
                    }
                    if (videoData.getVideoList() == null) {
                        videoData.setVideoList(new ArrayList<>());
                    }
                    NewsApiClient.logger.info("requestVideoNewsList success. newsCount = " +
                            videoData.getVideoList().size() + ", responseNextCursor = " +
                            videoData.getNextCursor());
                    String json = repository.jsonParser.gson.toJson(videoData);
                    // The page is cached before onLoaded is posted, so a throw from serialization
                    // or saving lands in the catch and is reported as a parse error.
                    NewsCacheManager.getInstance().setVideoNewsCache(context, cacheKey, json);
                    // A lambda needs an effectively final variable, and videoData may be
                    // reassigned above, hence the copy.
                    final news.model.VideoNewsPageData page = videoData;
                    repository.mainHandler.post(() -> presenter.onLoaded(page));
                } else {
                    String apiMessage = videoResponse.getMessage() == null ? "" : videoResponse.getMessage();
                    // A non-success code is passed through with the server's message, or an empty
                    // string.
                    repository.mainHandler.post(() -> presenter.onFailed(new ApiError(videoResponse.getCode(), apiMessage)));
                }
            } catch (Exception e) {
                repository.mainHandler.post(() -> presenter.onFailed(new ApiError(10005, "video news response parse json error")));
            }
        }
    }
}
