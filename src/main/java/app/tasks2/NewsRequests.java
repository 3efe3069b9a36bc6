/*
 * Static entry points that load news lists, topics, sources and comments, and that send likes,
 * dislikes and comments. Most loaders follow one pattern: unless isBackLoad is set, a cache is
 * tried first and a hit is posted to the main thread; with no network, a 10002 "no network."
 * ApiError is posted; otherwise the request goes out through NewsApiClient and its handle is
 * returned. Each callback posted from here goes through AppContext.runOnMainThread, and a null
 * return means there is no request to cancel. Two loaders also read JSON placeholders with the
 * shared jsonParser.
 */
package app.tasks2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.date.FuidProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;



import okhttp3.Request;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import news.NewsJsonConverter;
import news.NewsSignUtils;

import app.news.DisLikeNewsCallback;
import app.news.FollowingNewsCache;
import app.news.NewsApiClient;
import app.news.NewsCacheManager;
import app.news.CommentsCallback;
import app.news.HotTopicsCache;
import app.news.PostCommentCallback;
import app.news.PostLikeCallback;
import app.news.TopicNewsCallback;

import app.callback2.CommentCallback;
import app.news.FollowingNewsCallback;
import app.callback2.ForYouNewsCallback;
import app.callback2.FollowSourceCallback;
import listeners.TopicNewsListener;
import callbacks.VideoNewsCallback;

import error.ApiError;
import error.NewsCacheException;
import news.model.NewsListResponse;

import news.model.FollowingNewsRequest;
import news.model.NewsPageResponse;
import news.model.ForYouRequest;
import news.model.ForYouNewsResponse;
import news.model.NewsListRequest;
import news.model.HotTopicsData;
import news.model.HotTopicsRequest;
import news.model.HotTopicsResponse;
import news.model.SourceRequest;
import news.RequestParams;
import newsmodel.TopicNewsRequest;
import news.model.VideoNewsPageData;
import news.model.VideoNewsResponse;

import text.digest.JsonHolder;

import com.welvelix.common.AppContext;
import app.logging.Logger2;



public final class NewsRequests {

    /**
     * Shared by the methods of this class for their debug and error logs; the request builders log
     * through NewsApiClient.logger instead.
     */
    public static final Logger2 logger = new Logger2(NewsRequests.class.getSimpleName());

    @NonNull
    public static final NewsJsonConverter jsonParser = new NewsJsonConverter();

    /**
     * Posts a For You page read from a local file to callback.onRemoved, so a first load can show
     * content before the network answers. It runs on the calling thread. It reads and parses the
     * file and returns silently at the first failed check: missing file, read or parse error, null
     * response, a code other than 200000, null data, or a null or empty news list. None of these
     * failures is reported to the callback.
     */
    public static void loadForYouLocalPlaceholder(@NonNull final Context context,
                                                  @NonNull final ForYouRequest newsItem,
                                                  @NonNull final ForYouNewsCallback callback,
                                                  final boolean isBackLoad,
                                                  final boolean isRefresh) {
        // Only a plain first-page load qualifies: a back load, a refresh, or a request that
        // already carries a next cursor skips the placeholder.
        if (isBackLoad || isRefresh || !TextUtils.isEmpty(newsItem.nextCursor)) {
            return;
        }
        // The file lives under the app's private files directory at
        // data/news_for_you/local_tree.json; when it is absent the method only logs at debug
        // level.
        final File newsForYouDir = new File(context.getFilesDir(), "data/news_for_you");
        final File localPlaceholderFile = new File(newsForYouDir, "local_tree.json");
        if (!localPlaceholderFile.exists()) {
            logger.debug("load for you local placeholder skip. local tree not exists.");
            return;
        }
        ForYouNewsResponse newsList = null;
        NewsPageResponse newsForYouResp = null;
        // try-with-resources closes the reader on every path, including the early return from the
        // catch block.
        try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                new FileInputStream(localPlaceholderFile), StandardCharsets.UTF_8))) {
            String responseLine;
            final StringBuilder responseBuilder = new StringBuilder();
            // readLine strips line breaks, so the lines are joined with nothing between them
            // before parsing.
            while ((responseLine = bufferedReader.readLine()) != null) {
                responseBuilder.append(responseLine);
            }
            newsForYouResp = (NewsPageResponse) jsonParser.fromJson(NewsPageResponse.class,
                    responseBuilder.toString());
        } catch (Exception e) {
            // Any exception, from reading or from parsing, ends here with an error log and no
            // callback.
            logger.error("load for you local placeholder failed.", e);
            return;
        }
        if (newsForYouResp == null) {
            logger.debug("load for you local placeholder failed. response is null.");
            return;
        }
        // Only a response whose code field equals 200000 is used; any other code is logged and
        // dropped.
        if (200000 != newsForYouResp.getCode()) {
            logger.debug("load for you local placeholder failed. code = " + newsForYouResp.getCode());
            return;
        }
        newsList = newsForYouResp.getData();
        if (newsList == null) {
            logger.debug("load for you local placeholder failed. data is null.");
            return;
        }
        // An empty list is dropped like a failure, but without even a log entry.
        if (newsList.getNewsList() == null || newsList.getNewsList().isEmpty()) {
            return;
        }
        // A placeholder carries no cursor, so paging starts from the network result.
        newsList.clearNextCursor();
        // newsList is assigned more than once, so it is not effectively final; this final copy is
        // what the main-thread lambda captures.
        final ForYouNewsResponse placeholder = newsList;
        AppContext.runOnMainThread(() -> callback.onRemoved(placeholder));
    }

    /**
     * Reads a video page placeholder from the app assets at assetPath and posts it to
     * callback.onLoaded on the main thread. It returns true only when the page was posted; each
     * failure is logged with the asset path and returns false, so the caller can tell whether a
     * placeholder was shown.
     */
    public static boolean loadLocalTree(@NonNull final Context context,
                                                    @NonNull final String assetPath,
                                                    @NonNull final VideoNewsCallback callback) {
        VideoNewsPageData newsList = null;
        VideoNewsResponse newsForYouResp = null;
        // The asset is opened through the context's AssetManager, and the reader is closed on
        // every path.
        try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(assetPath), StandardCharsets.UTF_8))) {
            String responseLine;
            final StringBuilder responseBuilder = new StringBuilder();
            while ((responseLine = bufferedReader.readLine()) != null) {
                responseBuilder.append(responseLine);
            }
            newsForYouResp = (VideoNewsResponse) jsonParser.fromJson(VideoNewsResponse.class,
                    responseBuilder.toString());
        } catch (Exception e) {
            logger.error("load video local placeholder failed. assetPath = " + assetPath, e);
            return false;
        }
        if (newsForYouResp == null) {
            logger.debug("load video local placeholder failed. response is null. assetPath = " + assetPath);
            return false;
        }
        if (200000 != newsForYouResp.getCode()) {
            logger.debug("load video local placeholder failed. code = " + newsForYouResp.getCode() +
                    ", assetPath = " + assetPath);
            return false;
        }
        newsList = newsForYouResp.getData();
        if (newsList == null) {
            logger.debug("load video local placeholder failed. data is null. assetPath = " + assetPath);
            return false;
        }
        // Unlike the For You placeholder, a missing video list is not a failure: it is replaced
        // with an empty list, so the callback always receives a non-null list.
        if (newsList.getVideoList() == null) {
            newsList.setVideoList(new ArrayList<>());
        }
        // A placeholder carries no cursor, so paging starts from the network result.
        newsList.clearNextCursor();
        // Same capture reason as in the For You placeholder: newsList is reassigned, so a final
        // copy is handed to the lambda.
        final VideoNewsPageData placeholder = newsList;
        AppContext.runOnMainThread(() -> callback.onLoaded(placeholder));
        return true;
    }

    /**
     * Checks the network, then asks Firebase Analytics for the app instance id; the rest of the
     * work happens in NotInterestedNewsPostTask when that task completes, using the context, uid
     * and callback given here. Offline, the callback gets a 10002 error and Firebase is not asked.
     */
    public static void fetchAppInstanceId(@NonNull final Context context,
                                          final int uid,
                                          @NonNull final CommentCallback callback) {
        if (!NewsSignUtils.isNetworkAvailable(context)) {
            AppContext.runOnMainThread(() -> callback.onLoaded(new ApiError(10002, "no network.")));
            return;
        }
        FirebaseAnalytics.getInstance(AppContext.context).getAppInstanceId()
                .addOnCompleteListener(new NotInterestedNewsPostTask(context, uid, callback));
    }

    /**
     * Cache-first loader for the following feed. The cache is consulted only when isBackLoad is
     * false; a non-empty cached list is posted to onSuccess and null is returned. Otherwise the
     * request goes to NewsApiClient, whose handle is returned.
     */
    @Nullable
    public static RequestCall loadFollowingNews(@NonNull final Context context,
                                            @NonNull final FollowingNewsRequest request,
                                            @NonNull final listener.FollowingNewsListener callback,
                                            final boolean isBackLoad) {
        try {
            if (!isBackLoad) {
                final NewsListResponse newsList = FollowingNewsCache.getInstance().getCachedFollowingNews(context, request);
                // A cached result counts only if it has at least one item; a null or empty list
                // falls through to the network check.
                if (newsList != null && newsList.getNewsList() != null && !newsList.getNewsList().isEmpty()) {
                    // A cached page has no raw JSON to compare with the stored server tree.
                    AppContext.runOnMainThread(() -> callback.onSuccess(newsList, ""));
                    return null;
                }
            }
            if (!NewsSignUtils.isNetworkAvailable(context)) {
                // Offline failures pass false as the second argument, while the cache exception
                // below passes true, so listeners can tell the two cases apart.
                AppContext.runOnMainThread(() -> callback.onFailure(new ApiError(10002, "no network."), false));
                return null;
            }
            return NewsApiClient.getInstance().requestFollowingNews(context, request, callback);
        } catch (NewsCacheException e) {
            logger.error(null, e);
            // String.valueOf turns a null exception message into the text null, and the failure is
            // wrapped as code 10004.
            AppContext.runOnMainThread(() -> callback.onFailure(new ApiError(10004, String.valueOf(e.getMessage())), true));
            return null;
        }
    }

    /**
     * Same cache-first pattern for the For You feed, but any non-null cache entry is a hit, even
     * one whose list is empty. The cache key is a NewsListRequest built from the request's country
     * and language only, so other request fields do not affect the lookup.
     */
    @Nullable
    public static RequestCall loadForYouNews(@NonNull final Context context, @NonNull ForYouRequest request,
                                             @NonNull final ForYouNewsCallback callback,
                                             final boolean isBackLoad,
                                             final boolean isRefresh) {
        try {
            if (!isBackLoad) {
                final ForYouNewsResponse newsList = NewsCacheManager.getInstance().getForYouNewsCache(context, new NewsListRequest(request.country, request.language));
                if (newsList != null) {
                    AppContext.runOnMainThread(() -> callback.onUpdated(newsList, true, false));
                    return null;
                }
            }
            if (!NewsSignUtils.isNetworkAvailable(context)) {
                AppContext.runOnMainThread(() -> callback.onToggled(new ApiError(10002, "no network."), false));
                return null;
            }
            // The placeholder is read on this thread before the network request is started, so its
            // main-thread post is queued first; it skips itself for back loads, refreshes and
            // later pages, which is why it is called without a check here.
            loadForYouLocalPlaceholder(context, request, callback, isBackLoad, isRefresh);
            return NewsApiClient.getInstance().requestForYouNews(context, request, callback, isRefresh);
        } catch (NewsCacheException e) {
            logger.error(null, e);
            // The NewsCacheException itself is handed to onToggled with true, unlike the offline
            // case, which passes an ApiError and false.
            AppContext.runOnMainThread(() -> callback.onToggled(e, true));
            return null;
        }
    }

    /**
     * Hot daily news loader with the same cache-first flow: a cache hit goes to onDetail, while
     * offline and cache failures both go to onItemAdded, the latter with the exception itself.
     */
    @Nullable
    public static RequestCall loadHotTopicNews(@NonNull final Context context, @NonNull NewsListRequest request,
                                               @NonNull final app.callback2.HotDailyNewsCallback callback,
                                               final boolean isBackLoad) {
        try {
            if (!isBackLoad) {
                final NewsListResponse newsList = NewsCacheManager.getInstance().getHotDailyNewsCache(context, request);
                if (newsList != null) {
                    AppContext.runOnMainThread(() -> callback.onDetail(newsList));
                    return null;
                }
            }
            if (!NewsSignUtils.isNetworkAvailable(context)) {
                AppContext.runOnMainThread(() -> callback.onItemAdded(new ApiError(10002, "no network.")));
                return null;
            }
            return NewsApiClient.getInstance().requestHotDailyNews(context, request, callback);
        } catch (NewsCacheException e) {
            logger.error(null, e);
            AppContext.runOnMainThread(() -> callback.onItemAdded(e));
            return null;
        }
    }

    /**
     * Loads hot topics keyed by the request's country code. There is no isBackLoad flag, so the
     * cache is always read first, and it counts only when its data holds topics. Offline with no
     * usable cache, onAdded receives a 10002 error; cache exceptions also go to onAdded.
     */
    @Nullable
    public static RequestCall loadNewsDetail(@NonNull final Context context, @NonNull HotTopicsRequest request,
                                             @NonNull final app.callback2.HotTopicsCallback callback) {
        String newsKey = request.countryCode;
        try {
            HotTopicsResponse newsDetailResp = HotTopicsCache.getInstance().getCachedHotTopics(context, newsKey);
            if (newsDetailResp != null && newsDetailResp.getData() != null && newsDetailResp.getData().hasTopics()) {
                HotTopicsData newsDetail = newsDetailResp.getData();
                AppContext.runOnMainThread(() -> callback.onChanged(newsDetail));
                return null;
            }
            if (!NewsSignUtils.isNetworkAvailable(context)) {
                newsDetailResp = HotTopicsCache.getInstance().getCachedHotTopics(context, newsKey);
                if (newsDetailResp != null && newsDetailResp.getData() != null
                        && newsDetailResp.getData().hasTopics()) {
                    HotTopicsData newsDetail = newsDetailResp.getData();
                    AppContext.runOnMainThread(() -> callback.onChanged(newsDetail));
                    return null;
                }
                AppContext.runOnMainThread(() -> callback.onAdded(new ApiError(10002, "no network.")));
                return null;
            }
            return NewsApiClient.getInstance().requestHotTopics(context, request, callback);
        } catch (NewsCacheException e) {
            logger.error(null, e);
            AppContext.runOnMainThread(() -> callback.onAdded(e));
            return null;
        }
    }

    /**
     * Same as fetchAppInstanceId, but the Firebase completion is handled by InterestedNewsPostTask
     * instead of NotInterestedNewsPostTask.
     */
    public static void fetchAppInstanceIdAsync(@NonNull final Context context, final int uid,
                                               @NonNull final CommentCallback callback) {
        if (!NewsSignUtils.isNetworkAvailable(context)) {
            AppContext.runOnMainThread(() -> callback.onLoaded(new ApiError(10002, "no network.")));
            return;
        }
        FirebaseAnalytics.getInstance(AppContext.context).getAppInstanceId()
                .addOnCompleteListener(new InterestedNewsPostTask(context, uid, callback));
    }

    /**
     * Sends a like for the news item as a POST to news/like_news under the base URL. The call is
     * enqueued and no handle is returned, so it cannot be cancelled from here; PostLikeCallback
     * receives the result along with the client and the callback.
     */
    public static void postLikeNews(final int id, @NonNull final Context context,
                                    @Nullable final String category,
                                    @NonNull final CommentCallback callback) {
        if (!NewsSignUtils.isNetworkAvailable(context)) {
            AppContext.runOnMainThread(() -> callback.onLoaded(new ApiError(10002, "no network.")));
            return;
        }
        final NewsApiClient apiClient = NewsApiClient.getInstance();
        NewsApiClient.logger.debug("postLikeNewsItem");
        // No query parameters are added to the URL; the fields travel in the POST params built
        // below.
        final String url = Uri.parse(NewsApiClient.getBaseUrl(context).concat("news/like_news"))
                .buildUpon().build().toString();
        // Seconds since the epoch: 1,234,567 ms becomes 1,234 after integer division, which drops
        // the remainder.
        final long timestamp = System.currentTimeMillis() / 1000L;
        final RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        // category may be null and is passed to params.put unchanged.
        params.put("category", category);
        params.put("timestamp", String.valueOf(timestamp));
        NewsApiClient.addCommonParams(params);
        apiClient.httpClient.newCall(NewsApiClient.buildPostRequest(url, params, null))
                .enqueue(new PostLikeCallback(apiClient, callback));
    }

    /**
     * Dislike counterpart of postLikeNews: same offline check and POST flow, to news/dislike_news,
     * with only id and timestamp before the common params, and DisLikeNewsCallback handling the
     * result.
     */
    public static void postDisLikeNews(@NonNull Context context, int id,
                                       @NonNull CommentCallback callback) {
        if (!NewsSignUtils.isNetworkAvailable(context)) {
            AppContext.runOnMainThread(() -> callback.onLoaded(new ApiError(10002, "no network.")));
            return;
        }
        final NewsApiClient apiClient = NewsApiClient.getInstance();
        NewsApiClient.logger.debug("postDisLikeNewsItem");
        final String url = Uri.parse(NewsApiClient.getBaseUrl(context).concat("news/dislike_news"))
                .buildUpon().build().toString();
        NewsApiClient.logger.debug("generateDisLikeNewsRequestCall url = " + url);
        final long timestamp = System.currentTimeMillis() / 1000L;
        final RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        params.put("timestamp", String.valueOf(timestamp));
        NewsApiClient.addCommonParams(params);
        apiClient.httpClient.newCall(NewsApiClient.buildPostRequest(url, params, null))
                .enqueue(new DisLikeNewsCallback(apiClient, callback));
    }

    /**
     * Loads the comments of one news item. The cache is read only when isBackLoad is true; any
     * cached text is posted to onKeyword at once, and the network request is still made, so an
     * online caller may hear from both the cache and the network. Offline, a cache hit ends the
     * call quietly, and without one onClear is posted. The returned handle covers only the network
     * request.
     */
    @Nullable
    public static RequestCall loadNewsComments(@NonNull final Context context, final int newsId,
                                               @NonNull final app.callback2.ErrorCallback callback,
                                               final boolean isBackLoad) {
        String newsCommentsContent = null;
        try {
            newsCommentsContent = isBackLoad
                    ? NewsCacheManager.getInstance().getNewsCommentsCache(newsId, context) : null;
        } catch (NewsCacheException e) {
            logger.error(null, e);
        }
        if (!TextUtils.isEmpty(newsCommentsContent)) {
            final String cachedComments = newsCommentsContent;
            AppContext.runOnMainThread(() -> callback.onKeyword(cachedComments));
        }
        if (!NewsSignUtils.isNetworkAvailable(context)) {
            if (!TextUtils.isEmpty(newsCommentsContent)) {
                return null;
            }
            AppContext.runOnMainThread(callback::onClear);
            return null;
        }

        final NewsApiClient apiClient = NewsApiClient.getInstance();
        // The cached firebase user id goes into both the query string and the signature map.
        final String fuid = FuidProvider.PREFS.getString(context, "key_cached_firebase_user_id", "");
        final long timestamp = System.currentTimeMillis() / 1000L;
        // For newsId 42 the path is news/42/comments, appended to the base URL.
        final String path = "news/" + newsId + "/comments";
        final Uri.Builder builder = Uri.parse(NewsApiClient.getBaseUrl(context).concat(path)).buildUpon();
        builder.appendQueryParameter("fuid", fuid);
        builder.appendQueryParameter("timestamp", String.valueOf(timestamp));
        final String url = builder.build().toString();
        // NewsSignUtils.sign computes the DC-Signature header from this map, which holds the same
        // fuid and timestamp values as the query string; no common params are added to either
        // here, unlike the topic list request.
        final HashMap<String, String> signParams = new HashMap<>();
        NewsApiClient.logger.debug("generateCommentsRequestCall url = " + url);
        signParams.put("fuid", fuid);
        signParams.put("timestamp", String.valueOf(timestamp));
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("DC-Signature", NewsSignUtils.sign(signParams));
        final okhttp3.Call call = apiClient.httpClient.newCall(requestBuilder.build());
        call.enqueue(new CommentsCallback(apiClient, callback, context, newsId));
        // Unlike the like and dislike posts, this wraps the call in a RequestCall so the caller
        // can cancel it.
        return new RequestCall(call);
    }

    /**
     * Posts a comment for newsId to the same news/<id>/comments path the loader reads, as a POST
     * whose params carry fuid, news_id and content plus the common params. Offline, onReset is
     * posted and null is returned; otherwise the call is enqueued with PostCommentCallback and
     * returned as a cancelable handle.
     */
    @Nullable
    public static RequestCall postNewsComment(@NonNull final Context context, final int newsId,
                                              @NonNull final String commentContent,
                                              @NonNull final app.callback2.CommentReplyCallback callback) {
        if (!NewsSignUtils.isNetworkAvailable(context)) {
            AppContext.runOnMainThread(callback::onReset);
            return null;
        }
        final String fuid = FuidProvider.getCachedFirebaseUserId(AppContext.context);
        final NewsApiClient apiClient = NewsApiClient.getInstance();
        final String path = "news/" + newsId + "/comments";
        final String url = Uri.parse(NewsApiClient.getBaseUrl(context).concat(path)).buildUpon().build().toString();
        NewsApiClient.logger.debug("generatePostNewsCommentRequestCall url = " + url);
        final RequestParams params = new RequestParams();
        // When no firebase user id is cached, the text test_fuid is sent in its place.
        params.put("fuid", TextUtils.isEmpty(fuid) ? "test_fuid" : fuid);
        params.put("news_id", String.valueOf(newsId));
        params.put("content", commentContent);
        NewsApiClient.addCommonParams(params);
        final okhttp3.Call call = apiClient.httpClient.newCall(NewsApiClient.buildPostRequest(url, params, null));
        call.enqueue(new PostCommentCallback(apiClient, callback));
        return new RequestCall(call);
    }

    /**
     * Loads one page of news for the request's topics with a signed GET to news/topic_list. Before
     * building the URL it writes the cached firebase user id into request.fuid, so the caller's
     * request object is changed. Offline, onError receives a 10002 error and the request is left
     * untouched.
     */
    @Nullable
    public static RequestCall loadTopicNewsList(@NonNull final Context context, @NonNull TopicNewsRequest request,
                                                @NonNull final TopicNewsListener callback) {
        if (!NewsSignUtils.isNetworkAvailable(context)) {
            AppContext.runOnMainThread(() -> callback.onError(new ApiError(10002, "no network.")));
            return null;
        }
        request.fuid = FuidProvider.getCachedFirebaseUserId(AppContext.context);
        final NewsApiClient apiClient = NewsApiClient.getInstance();
        final long timestamp = System.currentTimeMillis() / 1000L;
        // A null cursor becomes an empty string, and that same value is used for both the
        // next_cursor_ts query parameter and its signature entry.
        final String nextCursor = request.nextCursor == null ? "" : request.nextCursor;
        final Uri.Builder builder = Uri.parse(NewsApiClient.getBaseUrl(context).concat("news/topic_list"))
                .buildUpon();
        builder.appendQueryParameter("country", request.country).appendQueryParameter("language", request.language)
                .appendQueryParameter("fuid", request.fuid).appendQueryParameter("topics", request.topics)
                .appendQueryParameter("timestamp", String.valueOf(timestamp))
                .appendQueryParameter("limit", String.valueOf(request.limit))
                .appendQueryParameter("next_cursor_ts", nextCursor);
        // The URL and the signature map each receive the common params through their own call,
        // addCommonQueryParams here and addCommonParamsToMap below.
        NewsApiClient.addCommonQueryParams(builder);
        final String url = builder.build().toString();
        NewsApiClient.logger.debug("generateNormalNewsRequestCall url = " + url);
        final HashMap<String, String> signParams = new HashMap<>();
        signParams.put("country", request.country);
        signParams.put("language", request.language);
        signParams.put("fuid", request.fuid);
        signParams.put("topics", request.topics);
        signParams.put("timestamp", String.valueOf(timestamp));
        signParams.put("limit", String.valueOf(request.limit));
        signParams.put("next_cursor_ts", nextCursor);
        NewsApiClient.addCommonParamsToMap(signParams);
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("DC-Signature", NewsSignUtils.sign(signParams));
        final okhttp3.Call call = apiClient.httpClient.newCall(requestBuilder.build());
        NewsApiClient.logger.debug("==> start request topic news list,url:" + call.request().url());
        call.enqueue(new TopicNewsCallback(apiClient, callback));
        return new RequestCall(call);
    }

    /**
     * Cache-first loader for the list of news sources. Any non-null cached list, even an empty
     * one, is posted to onBatch with a null first argument and true as the last, and null is
     * returned. Offline and cache failures both go to onItemSelected.
     */
    @Nullable
    public static RequestCall loadNewsSources(@NonNull final Context context,
                                              @NonNull final SourceRequest request,
                                              @NonNull final FollowSourceCallback callback,
                                              final boolean isBackLoad) {
        try {
            if (!isBackLoad) {
                final List<NewsSourceItemInfo> cacheNewsList = NewsCacheManager.getInstance().getNewsSourceDataCache(context);
                if (cacheNewsList != null) {
                    AppContext.runOnMainThread(() -> callback.onBatch(null, cacheNewsList, true));
                    return null;
                }
            }
            if (!NewsSignUtils.isNetworkAvailable(context)) {
                AppContext.runOnMainThread(() -> callback.onItemSelected(new ApiError(10002, "no network.")));
                return null;
            }
            return NewsApiClient.getInstance().requestFollowSource(context, request, callback);
        } catch (final NewsCacheException e) {
            logger.error(null, e);
            AppContext.runOnMainThread(() -> callback.onItemSelected(e));
            return null;
        }
    }
}
