/*
 * Requests the followed sources' video news for a VideoNewsPresenter, always starting from the
 * first page with a null cursor. It cancels pendingReloadCall and reads the follow ids from
 * NewsSourceFollowDataUtil. When the network is up, it builds a POST to the base URL plus
 * "news/following_video" and enqueues it on the shared OkHttp client, with results going to a
 * VideoNewsListCallback. Offline, it tries the bundled local tree file and posts a failure to the
 * main thread if that does not work.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import com.welvelix.common.AppContext;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;

import app.news.FollowingVideoNewsCallback;
import error.ApiError;
import app.news.NewsApiClient;
import app.logging.Logger2;
import androidx.annotation.MainThread;
import news.model.FollowingNewsRequest;
import news.RequestParams;
import news.NewsSignUtils;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;

import java.io.FileNotFoundException;

public final class LoadFollowingVideoTask implements Runnable {
    public final VideoNewsPresenter presenter;
    public final Context context;
    public final long startTime;

    public LoadFollowingVideoTask(long startTime, Context context, VideoNewsPresenter videoPresenter) {
        presenter = videoPresenter;
        this.context = context;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        VideoNewsPresenter videoPresenter = presenter;
        RequestCall call = videoPresenter.pendingReloadCall;
        if (call != null) {
            call.cancel();
        }
        FollowingNewsRequest req = new FollowingNewsRequest(-999);
        req.pageIds = NewsSourceFollowDataUtil.getInstance().getFollowIds();
        req.type = 1;
        // Because the cursor is null, it is sent as the literal string "null" in next_cursor
        // below.
        req.nextCursor = null;
        Context context = this.context;
        VideoNewsListCallback listener = new VideoNewsListCallback(startTime, context, videoPresenter);
        RequestCall result = null;
        boolean available = NewsSignUtils.isNetworkAvailable(context);
        if (available) {
            NewsApiClient client = NewsApiClient.getInstance();
            String s_type = "requestFollowingVideoNewsList. request = " + req;
            Logger2 logger = NewsApiClient.logger;
            logger.debug(s_type);
            long timeMillis = System.currentTimeMillis();
            // Whole seconds since the epoch; for example, 12,345 ms gives 12.
            long ts = timeMillis / 1000L;
            String cursor = req.nextCursor;
            String s_cursor = cursor != null ? cursor : "null";
            Uri uri = Uri.parse(NewsApiClient.getBaseUrl(context).concat("news/following_video")).buildUpon().build();
            String s_uri = uri.toString();
            String s_url = "generateFollowingVideoNewsRequestCall url = " + s_uri;
            logger.debug(s_url);
            RequestParams builder = new RequestParams();
            try {
                // putValue takes the value first and the key second, the reverse of put.
                builder.putValue(req.type, "type");
                builder.put("country", "us");
                builder.put("language", "en");
                builder.put("next_cursor", s_cursor);
                builder.put("timestamp", String.valueOf(ts));
                builder.putValue(50, "limit");
                int[] followIds = req.pageIds;
                // With no follow ids, the "following" parameter is left out completely.
                if (followIds != null) {
                    builder.putValue(followIds, "following");
                }
                // If one of these calls throws FileNotFoundException, the error is logged and the
                // request is still built and sent. It carries only the parameters added before the
                // throw.
                NewsApiClient.addCommonParams(builder);
            } catch (FileNotFoundException ex) {
                logger.error("File not found when putting following video param", ex);
            }
            okhttp3.Request apiRequest = NewsApiClient.buildPostRequest(s_uri, builder, null);
            okhttp3.Call call2 = client.httpClient.newCall(apiRequest);
            FollowingVideoNewsCallback callback = new FollowingVideoNewsCallback(client, listener);
            // enqueue returns at once; the response later reaches FollowingVideoNewsCallback,
            // which forwards it to the listener.
            call2.enqueue(callback);
            RequestCall result1 = new RequestCall(call2);
            result = result1;
        } else {
            String cursor = req.nextCursor;
            // Offline: only a first page can be served from the bundled local data
            if (!TextUtils.isEmpty(cursor) && !req.nextCursor.equals("0")
                    || !NewsRequests.loadLocalTree(context, "followed_video_news/local_tree.json", listener)) {
                AppContext.runOnMainThread(() -> listener.onFailed(new ApiError(10002, "no network.")));
            }
        }
        // Offline, result is still null, so pendingReloadCall is cleared and no older call is
        // kept.
        videoPresenter.pendingReloadCall = result;
    }
}
