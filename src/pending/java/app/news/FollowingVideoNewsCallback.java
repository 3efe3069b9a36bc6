package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;

import app.tasks2.ActionRunnable;
import app.tasks2.AdIdRunnable;

import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListCallback;

import java.io.IOException;
import java.util.ArrayList;

import model.FollowingVideoNewsResponse;
import model.VideoNewsList;

/**
 * Callback for the following-video list; results and errors are posted to the main-thread handler.
 */
public final class FollowingVideoNewsCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final VideoNewsListCallback presenter;
    public FollowingVideoNewsCallback(NewsApiClient newsApiClient, VideoNewsListCallback videoNewsListCallback) {
        this.service = newsApiClient;
        this.presenter = videoNewsListCallback;
    }

    @Override // okhttp3.Callback
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull final IOException e) {
        NewsApiClient.logger.error(null, e);
        service.mainHandler.post(new FollowingActionRunnable(0, presenter, e));
    }

    @Override // okhttp3.Callback
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        final Handler handler = this.service.mainHandler;
        try (response) {
            if (!response.isSuccessful()) {
                handler.post(new com.applovin.impl.adview.t_2(presenter, 2));
                return;
            }
            okhttp3.ResponseBody body = response.body();
            if (body == null) {
                handler.post(new ActionRunnable(presenter, 1));
                return;
            }
            String strString = body.string();
            // Any exception during parsing or handling is reported as one generic failure instead
            // of escaping the network thread.
            try {
                final FollowingVideoNewsResponse result = (FollowingVideoNewsResponse) NewsApiClient.parseJson(this.service, strString, FollowingVideoNewsResponse.class, "requestFollowingVideoNewsList");
                if (result == null) {
                    handler.post(new com.applovin.impl.adview.v_2(presenter, 1));
                    return;
                }
                // Success is a payload code of 200000, not the HTTP status.
                if (200000 != result.getCode()) {
                    final String str = result.getMessage() == null ? "" : result.getMessage();
                    handler.post(new VideoNewsErrorTask(presenter, result, str));
                    return;
                }
                VideoNewsList newsList = result.getData();
                // Missing data or a missing list becomes an empty list, so a success always
                // delivers a non-null list, which the count log below relies on.
                if (newsList == null) {
                    newsList = new VideoNewsList();
                }
                if (newsList.getNewsList() == null) {
                    newsList.setNewsList(new ArrayList<>());
                }
                NewsApiClient.logger.info("requestFollowingVideoNewsList success. newsCount = " + newsList.getNewsList().size() + ", responseNextCursor = " + newsList.getNextCursor());
                handler.post(new AdIdRunnable(1, presenter, newsList));
            } catch (Exception e) {
                handler.post(new com.applovin.impl.sdk.nativeAd.h_2(presenter, 2));
            }
        }
    }
}
