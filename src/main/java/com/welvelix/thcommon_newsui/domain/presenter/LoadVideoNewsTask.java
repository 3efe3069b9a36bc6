/*
 * Loads a page of video news for a VideoNewsPresenter. It cancels pendingLoadCall. For a first
 * page it tries the video cache and, when the cache has data, posts that data to VideoNewsListener
 * and stops. Otherwise, when online, it builds a GET URI on the base URL plus "news/video_list"
 * with fixed query values. It signs those same values into a DC-Signature header and enqueues the
 * call on the shared OkHttp client with a VideoNewsListCallback. Offline, only a first page can
 * come from the bundled local tree; any other case posts a no-network failure.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import com.welvelix.common.AppContext;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;


import app.news.NewsApiClient;
import app.news.NewsCacheManager;
import app.news.VideoNewsListCallback;
import app.logging.Logger2;
import androidx.annotation.MainThread;
import error.NewsCacheException;
import news.model.VideoNewsRequest;
import error.ApiError;
import news.model.VideoNewsResponse;
import news.NewsSignUtils;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;

import java.util.HashMap;

public final class LoadVideoNewsTask implements Runnable {
    public final VideoNewsPresenter presenter;
    public final String nextCursor;
    public final Context context;
    public final long startTime;
    public final boolean fromCache;

    public LoadVideoNewsTask(VideoNewsPresenter presenter, String nextCursor, Context context, long startTime, boolean fromCache) {
        this.presenter = presenter;
        this.nextCursor = nextCursor;
        this.context = context;
        this.startTime = startTime;
        this.fromCache = fromCache;
    }

    @Override
    public void run() {
        VideoNewsPresenter videoPresenter = presenter;
        RequestCall call = videoPresenter.pendingLoadCall;
        if (call != null) {
            call.cancel();
        }
        VideoNewsRequest req = new VideoNewsRequest();
        req.nextCursor = nextCursor;
        VideoNewsListener listener = new VideoNewsListener(videoPresenter, startTime, context, fromCache);
        RequestCall result = null;
        try {
            Context context = this.context;
            String s_cursor = req.nextCursor;
            // null, "" and "0" all count as a first page, while a cursor such as "abc" does not.
            // isEmpty is tested first, so a null cursor never reaches equals.
            boolean cursorBlank = TextUtils.isEmpty(s_cursor) || req.nextCursor.equals("0");
            boolean isFirstPage = cursorBlank;
            if (isFirstPage) {
                NewsCacheManager manager = NewsCacheManager.getInstance();
                VideoNewsResponse cached = manager.getVideoNewsCache(context, req);
                if (cached != null && cached.getData() != null) {
                    AppContext.runOnMainThread(() -> listener.onLoaded(cached.getData()));
                    // result is still null at this point, so a cache hit clears pendingLoadCall
                    // instead of keeping the call cancelled above.
                    videoPresenter.pendingLoadCall = result;
                    return;
                }
            }
        } catch (NewsCacheException ex) {
            Logger2 logger = NewsRequests.logger;
            logger.error(null, ex);
        }
        boolean available = NewsSignUtils.isNetworkAvailable(this.context);
        if (available) {
            NewsApiClient client = NewsApiClient.getInstance();
            String s_nxt_crs = "requestVideoNewsList. request = " + req;
            Logger2 logger = NewsApiClient.logger;
            logger.debug(s_nxt_crs);
            String s_count = "50";
            long timeMillis = System.currentTimeMillis();
            // The timestamp is in whole seconds; for example, 1,234,567 ms gives "1234".
            long ts = timeMillis / 1000L;
            // The variable that held the log text now holds the random_index value "2".
            s_nxt_crs = "2";
            String cursor = req.nextCursor;
            // A null cursor is sent as an empty string.
            String s_cursor = cursor == null ? "" : cursor;
            String s_language = "en";
            String s_country = "US";
            StringBuilder sb = new StringBuilder();
            sb.append("generateVideoNewsRequestUri  request = ");
            sb.append(req);
            sb.append(" news path = ");
            String uriBase = NewsApiClient.getBaseUrl(this.context);
            sb.append(uriBase);
            String builderStr = sb.toString();
            logger.debug(builderStr);
            Uri uriParsed = Uri.parse(NewsApiClient.getBaseUrl(this.context).concat("news/video_list"));
            Uri.Builder base = uriParsed.buildUpon();
            Uri.Builder uriBuilder =
                    base.appendQueryParameter("country", s_country).appendQueryParameter("language", s_language).appendQueryParameter("next_cursor", s_cursor)
                            .appendQueryParameter("category", "world").appendQueryParameter("limit", s_count).appendQueryParameter("timestamp", String.valueOf(ts))
                            .appendQueryParameter("random_index", s_nxt_crs);
            // Common parameters are added to the URI here and to the signing map further down,
            // each by its own helper.
            NewsApiClient.addCommonQueryParams(uriBuilder);
            String result1 = uriBuilder.build().toString();
            String s_up_url = "generateVideoNewsRequestCall url = " + result1;
            logger.debug(s_up_url);
            // The map repeats each query value so that signParams signs the same values the URI
            // carries. If a parameter is changed in only one of the two places, the signature and
            // the URI no longer match.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("country", s_country);
            map.put("language", s_language);
            map.put("next_cursor", s_cursor);
            map.put("category", "world");
            map.put("limit", s_count);
            map.put("timestamp", String.valueOf(ts));
            map.put("random_index", s_nxt_crs);
            NewsApiClient.addCommonParamsToMap(map);
            String signature = NewsSignUtils.signParams(map);
            okhttp3.OkHttpClient client2 = client.httpClient;
            String uriStr = result1;
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(uriStr);
            builder.addHeader("DC-Signature", signature);
            okhttp3.Request request = builder.build();
            okhttp3.Call call2 = client2.newCall(request);
            Context callbackContext = this.context;
            VideoNewsListCallback callback = new VideoNewsListCallback(client, listener, callbackContext, req);
            // enqueue returns at once; the response later reaches VideoNewsListCallback, which
            // passes it on to the listener.
            call2.enqueue(callback);
            result = new RequestCall(call2);
        } else {
            String cursor = req.nextCursor;
            // Offline: only a first page can be served from the bundled local data
            if (!TextUtils.isEmpty(cursor) && !req.nextCursor.equals("0")
                    || !NewsRequests.loadLocalTree(this.context, "video_news/local_tree.json", listener)) {
                AppContext.runOnMainThread(() -> listener.onFailed(new ApiError(10002, "no network.")));
            }
        }
        // presenter is the same object as videoPresenter. result is null on the offline path.
        presenter.pendingLoadCall = result;
    }
}
