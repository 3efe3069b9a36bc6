/*
 * Builds and sends the HTTP calls of a news client through one shared OkHttp client. Each request
 * method builds a URL from getBaseUrl (or a v2 base), adds its own fields plus the common app
 * fields, signs them into a DC-Signature header, enqueues the call with a callback object and
 * returns it wrapped in a RequestCall. GET endpoints put their fields in the query string and sign
 * a HashMap that mirrors it. POST and DELETE endpoints go through buildPostRequest or
 * buildDeleteRequest, which write the fields as a JSON body and sign them sorted by key. Static
 * helpers parse JSON, compare fresh first-page replies with cached ones, pull suggestion strings
 * from several reply shapes and convert lists for request bodies.
 */
package app.news;

import com.welvelix.thcommon_newsui.domain.presenter.DataRequestCallback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.domain.presenter.CategoryListCallback;
import com.welvelix.thcommon_newsui.domain.presenter.NewsCategoryPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsDataPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;
import com.welvelix.thcommon_newsui.domain.presenter.SummeryRefresher;
import com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler;

import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import app.tasks2.RequestCall;

import error.NewsCacheException;

import app.date.FuidProvider;

import news.model.CategoryRequest;
import news.model.FollowingNewsRequest;
import news.model.ForYouNewsResponse;
import news.model.ForYouRequest;
import news.model.HotTopicsRequest;
import news.model.NewsListRequest;
import news.model.NewsListResponse;
import news.model.NewsSummaryRequest;
import news.RequestParams;
import news.model.SimilarNewsRequest;
import news.model.SourceRequest;
import news.model.TranslateRequest;

import app.callback2.CommentCallback;
import app.callback2.FollowSourceCallback;
import listener.FollowingNewsListener;

import app.callback2.HotTopicsCallback;

import news.NewsJsonConverter;
import news.NewsSignUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.OkHttpClient;

import app.logging.Logger2;

import text.digest.JsonHolder;

/**
 * Final class with a public constructor and a lazily created shared instance. Every request method
 * enqueues on httpClient, so calls made through one instance share its timeouts and connection
 * pool.
 */
public final class NewsApiClient {
    /**
     * Static, so the static helpers further down log under the same simple-class-name tag as the
     * instance methods.
     */
    public static final Logger2 logger = new Logger2(NewsApiClient.class.getSimpleName());
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * client to threads that read it without taking the lock.
     */
    public volatile static NewsApiClient instance;

    /**
     * Its gson serializes translate requests and cached responses for comparison, and its fromJson
     * parses reply text in parseJson.
     */
    @NonNull
    public final NewsJsonConverter jsonParser;

    /**
     * Bound to the main thread's looper, so anything posted through it runs on the UI thread
     * whichever thread built the client.
     */
    @NonNull
    public final Handler mainHandler;

    /**
     * One OkHttp client per NewsApiClient, built once in the constructor; all calls from this
     * instance go through it.
     */
    @NonNull
    public final okhttp3.OkHttpClient httpClient;

    /**
     * Sets the main-thread handler, the JSON converter and the HTTP client. The client may wait up
     * to 15 s to connect, up to 45 s between reads of the reply, and up to 20 s while writing the
     * request.
     */
    public NewsApiClient() {
        mainHandler = new Handler(Looper.getMainLooper());

        jsonParser = new NewsJsonConverter();
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(45, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    /**
     * The first check skips the lock once an instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building a client.
     */
    public static NewsApiClient getInstance() {
        if (instance == null) {
            synchronized (NewsApiClient.class) {
                if (instance == null) {
                    instance = new NewsApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * 相似资讯（similarnews）请求方法
     */
    @NonNull
    public final RequestCall requestSimilarNews(final Context context, final SimilarNewsRequest request, final SimilarNewsListener listener) {
        // Pattern shared by the GET endpoints: take one seconds-based timestamp, append the fields
        // as query parameters, put the same fields in a map, sign the map, then enqueue.
        logger.debug("requestSimilarNewsDataList");
        // 当前时间戳
        long timestamp = System.currentTimeMillis() / 1000;

        String newsPath = getBaseUrl(context) + "news/similar_news";

        Uri.Builder builder = Uri.parse(newsPath).buildUpon();

        // mkt joins language and country with a hyphen, e.g. "en" and "US" give "en-US". page_size
        // is fixed at 20 whatever the request holds.
        builder.appendQueryParameter("id", request.newsId)
                .appendQueryParameter("mkt",
                        request.languageCode
                                + "-"
                                + request.country)
                .appendQueryParameter("category", request.category)
                .appendQueryParameter("page_num",
                        String.valueOf(request.pageNum))
                .appendQueryParameter("page_size",
                        String.valueOf(20))
                .appendQueryParameter("timestamp",
                        String.valueOf(timestamp));

        // Appends package name, app version code, lib version code and OS release;
        // addCommonParamsToMap below adds the same four keys to the signed map.
        addCommonQueryParams(builder);

        String url = builder.build().toString();
        logger.debug("generateSimilarNewsRequestCall url = " + url);

        // Holds the query fields added above under the same keys and values, including the shared
        // timestamp, so the DC-Signature covers what goes out in the URL.
        HashMap<String, String> map = new HashMap<>();
        map.put("id", request.newsId);
        map.put("category", request.category);
        map.put("mkt",
                request.languageCode + "-"
                        + request.country);
        map.put("page_num", String.valueOf(request.pageNum));
        map.put("page_size", String.valueOf(20));
        map.put("timestamp", String.valueOf(timestamp));

        addCommonParamsToMap(map);
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        // The signature is computed from the map alone; a query field added without a matching map
        // entry would be sent but not signed.
        requestBuilder.addHeader("DC-Signature", NewsSignUtils.signParams(map));
        okhttp3.Request request1 = requestBuilder.build();
        okhttp3.Call call = httpClient.newCall(request1);
        // The callback receives the client, listener, context and original request as constructor
        // arguments; the reply is handled on OkHttp's thread inside it.
        call.enqueue(new SimilarNewsCallback(this, listener, context, request));
        // Returns at once after enqueueing; the RequestCall wraps the live call, so the caller
        // gets a handle before any reply arrives.
        return new RequestCall(call);
    }

    /**
     * following news 请求
     */
    @NonNull
    public final RequestCall requestFollowingNews(Context context, FollowingNewsRequest request, FollowingNewsListener callback) {
        // POST endpoint: its fields go into a JSON body that buildPostRequest signs, not into the
        // query string.
        logger.debug("requestFollowingNewsDataList");
        // 当前时间戳
        long timestamp = System.currentTimeMillis() / 1000;

        String next_cursor = request.nextCursor;

        // A null cursor is sent as the four-letter text "null", not as an empty string as the
        // hot-daily and normal-news requests do.
        if (next_cursor == null) {
            next_cursor = "null";
        }

        // The URL carries no query parameters; building it through Uri only normalizes the path.
        String following_url = getBaseUrl(context) + "news/following";
        // 打开网络请求并在回调处理网络请求数据
        Uri.Builder builder = Uri.parse(following_url).buildUpon();
        String url = builder.build().toString();
        logger.debug("generateFollowingNewsRequestCall url = " + url);

        // Country and language are fixed to "us" and "en" and limit to 50; the request's own
        // country and language fields are not read here.
        RequestParams params = new RequestParams();
        try {
            params.putValue(request.type, "type");
            params.put("country", "us");
            params.put("language", "en");
            params.put("next_cursor", next_cursor);
            params.put("timestamp", String.valueOf(timestamp));
            params.putValue(50, "limit");

            // Following page ids are added only when present; when null the key is absent from
            // both the body and the signed entries.
            int[] following = request.pageIds;
            if (following != null) {
                params.putValue(following, "following");
            }

            // addCommonParams also writes "language" and "timestamp" keys; which value is sent for
            // a key written twice depends on how RequestParams handles repeated keys.
            addCommonParams(params);
        } catch (FileNotFoundException e) {
            // The exception is only logged; the request is still built and sent with whatever
            // params were stored before the throw.
            logger.error("File not found when putting following param", e);
        }

        // Null header params mean DC-Signature is the only header that buildPostRequest sets.
        okhttp3.Request request1 = buildPostRequest(url, params, null);
        okhttp3.Call call = httpClient.newCall(request1);
        call.enqueue(new FollowingNewsCallback(this, callback, context, request));

        return new RequestCall(call);
    }

    /**
     * 发布reply评论
     */
    @NonNull
    public final RequestCall postNewsCommentReply(@NonNull Context context,
                                                  int commentId,
                                                  @Nullable String fuid,
                                                  @NonNull String commentReplyContent,
                                                  @NonNull app.callback2.CommentReplyCallback callback) {
        // Locale.US keeps the digits ASCII whatever the device locale; commentId 42 gives
        // "comments/42/reply".
        String getShortReviewUrl = String.format(Locale.US, "comments/%d/reply", commentId);
        String subTopicsUrl = getBaseUrl(context) + getShortReviewUrl;
        Uri.Builder builder = Uri.parse(subTopicsUrl).buildUpon();
        String url = builder.build().toString();
        logger.debug("generatePostNewsCommentReplyRequestCall url = " + url);

        RequestParams params = new RequestParams();
        // A null or empty fuid is replaced by the literal "test_fuid"; the like, dislike and
        // report methods below apply the same rule.
        params.put("fuid", TextUtils.isEmpty(fuid) ? "test_fuid"
                : fuid);
        // The comment id is also sent in the body, as text under the key "common_id".
        params.put("common_id", String.valueOf(commentId));
        params.put("content", commentReplyContent);

        addCommonParams(params);

        okhttp3.Request request = buildPostRequest(url, params, null);
        okhttp3.Call call = httpClient.newCall(request);
        // The reply reaches the caller's callback through the CommentReplyCallback wrapper, which
        // also receives this client.
        call.enqueue(new CommentReplyCallback(this, callback));

        return new RequestCall(call);
    }

    /**
     * Translates texts in one batch: the TranslateRequest is posted as JSON to news/translate and
     * the reply reaches the refresher through TranslateBatchCallback.
     */
    @NonNull
    public final RequestCall requestTranslateNewsBatch(@NonNull Context context, @NonNull TranslateRequest request,
                                                       @NonNull SummeryRefresher refresher) {
        // Unlike the other POSTs, the body is gson's serialization of the request as it stands: no
        // common params are added and no DC-Signature header is set.
        String url = getBaseUrl(context) + "news/translate";
        logger.debug("requestTranslateNewsBatch url = " + url);
        // With no charset in the media type, OkHttp encodes the JSON string as UTF-8.
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), jsonParser.gson.toJson(request));
        okhttp3.Call call = httpClient.newCall(new Request.Builder().url(url).post(body).build());
        call.enqueue(new TranslateBatchCallback(this, refresher));
        return new RequestCall(call);
    }

    /**
     * 评论回复点赞
     */
    @NonNull
    public final RequestCall postCommentLike(
            int comment_id,
            @NonNull Context context,
            @Nullable String fuid,
            @NonNull CommentCallback callback) {
        // Like and unlike share one URL from buildCommentLikeUrl; only the HTTP method differs,
        // POST here and DELETE in deleteCommentLike.
        String getReplyUrl = buildCommentLikeUrl(comment_id, context);
        logger.debug("generatePostCommentLikeRequestCall url = " + getReplyUrl);

        RequestParams params = new RequestParams();
        // The body holds only fuid; common params are not added for comment actions other than
        // replies.
        params.put("fuid", TextUtils.isEmpty(fuid) ? "test_fuid" : fuid);
        okhttp3.Request request = buildPostRequest(getReplyUrl, params, null);
        okhttp3.Call call = httpClient.newCall(request);
        call.enqueue(new PostCommentLikeCallback(this, callback));
        return new RequestCall(call);
    }

    /**
     * Removes a like with the same URL and fuid body as postCommentLike, sent as DELETE with a
     * JSON body through buildDeleteRequest.
     */
    @NonNull
    public final RequestCall deleteCommentLike(int comment_id, @NonNull Context context, @Nullable String fuid, @NonNull CommentCallback callback) {
        String url = buildCommentLikeUrl(comment_id, context);
        logger.debug("generateDeleteCommentLikeRequestCall url = " + url);

        RequestParams params = new RequestParams();
        params.put("fuid", TextUtils.isEmpty(fuid) ? "test_fuid" : fuid);
        okhttp3.Request request = buildDeleteRequest(url, params);
        okhttp3.Call call = httpClient.newCall(request);
        call.enqueue(new DeleteCommentLikeCallback(this, callback));
        return new RequestCall(call);
    }


    /**
     * 举报评论
     */
    @NonNull
    public final RequestCall postCommentReport(
            int comment_id,
            @NonNull Context context,
            @Nullable String fuid,
            @NonNull CommentCallback callback) {
        // Report and unreport share the URL from buildCommentReportUrl and differ only in HTTP
        // method.
        String getReplyUrl = buildCommentReportUrl(comment_id, context);
        logger.debug("generatePostCommentReportRequestCall url = " + getReplyUrl);
        
        RequestParams params = new RequestParams();
        params.put("fuid", TextUtils.isEmpty(fuid) ? "test_fuid" : fuid);
        okhttp3.Request request = buildPostRequest(getReplyUrl, params, null);
        okhttp3.Call call = httpClient.newCall(request);
        // The reply is handled by PostCommentCallback2, which receives this client and the
        // caller's callback.
        call.enqueue(new PostCommentCallback2(this, callback));
        return new RequestCall(call);
    }

    /**
     * Withdraws a report through a DELETE to the same URL with the same fuid body; results go
     * through DeleteCommentReportCallback.
     */
    @NonNull
    public final RequestCall deleteCommentReport(int comment_id, @NonNull Context context, @Nullable String fuid, @NonNull CommentCallback callback) {
        String getReplyUrl = buildCommentReportUrl(comment_id, context);
        logger.debug("generateDeleteCommentReportRequestCall url = " + getReplyUrl);
        
        RequestParams params = new RequestParams();
        params.put("fuid", TextUtils.isEmpty(fuid) ? "test_fuid" : fuid);
        okhttp3.Request request = buildDeleteRequest(getReplyUrl, params);
        okhttp3.Call call = httpClient.newCall(request);
        call.enqueue(new DeleteCommentReportCallback(this, callback));
        return new RequestCall(call);
    }

    /**
     * 评论点踩
     */
    @NonNull
    public final RequestCall postCommentDislike(int comment_id, @NonNull Context context, @Nullable String fuid, @NonNull CommentCallback callback) {
        // Dislike and undo-dislike share the URL from buildCommentDislikeUrl.
        String url = buildCommentDislikeUrl(comment_id, context);
        logger.debug("generatePostCommentDislikeRequestCall url = " + url);

        RequestParams params = new RequestParams();
        params.put("fuid", TextUtils.isEmpty(fuid) ? "test_fuid" : fuid);
        okhttp3.Request request = buildPostRequest(url, params, null);
        okhttp3.Call call = httpClient.newCall(request);
        // Dislike replies go through PostCommentLikeCallback, the same callback class that
        // postCommentLike uses.
        call.enqueue(new PostCommentLikeCallback(this, callback));
        return new RequestCall(call);
    }

    /**
     * Undoes a dislike by DELETE on the dislike URL; the reply goes through
     * DeleteCommentLikeCallback, as for removing a like.
     */
    @NonNull
    public final RequestCall deleteCommentDislike(int comment_id, @NonNull Context context, @Nullable String fuid, @NonNull CommentCallback callback) {
        String url = buildCommentDislikeUrl(comment_id, context);
        logger.debug("generateDeleteCommentDislikeRequestCall url = " + url);

        RequestParams params = new RequestParams();
        params.put("fuid", TextUtils.isEmpty(fuid) ? "test_fuid" : fuid);
        okhttp3.Request request = buildDeleteRequest(url, params);
        okhttp3.Call call = httpClient.newCall(request);
        call.enqueue(new DeleteCommentLikeCallback(this, callback));
        return new RequestCall(call);
    }

    /**
     * Marks a news source not interested (news/uninterested) once the Firebase app instance id is
     * known; without network the callback gets the no-network error at once.
     */
    public static void requestNotInterestedNewsItem(@NonNull Context context, int sourceId, @NonNull CommentCallback callback) {
        // Checked before any async work. Without network nothing is sent and the error is posted
        // to the main thread, so in that branch the callback runs there.
        if (!NewsSignUtils.isNetworkAvailable(context)) {
            com.welvelix.common.AppContext.runOnMainThread(() -> callback.onLoaded(new error.ApiError(10002, "no network.")));
            return;
        }
        // Static, so no client instance is used. The post is made by NotInterestedNewsPostTask,
        // which gets context, sourceId and callback and runs when the app-instance-id lookup
        // completes.
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(com.welvelix.common.AppContext.context).getAppInstanceId()
                .addOnCompleteListener(new app.tasks2.NotInterestedNewsPostTask(context, sourceId, callback));
    }

    /**
     * 获取For You新闻列表
     */
    @NonNull
    public final RequestCall requestForYouNews(@NonNull Context context,
                                               @NonNull
                                               ForYouRequest request,
                                               @NonNull app.callback2.ForYouNewsCallback callback,
                                               boolean manualPullRefresh) {
        // For You is a POST; its body comes from buildForYouRequestParams rather than query
        // parameters.
        logger.debug("requestForYouNews. request = " + request + ", isManualPullRefresh = " + manualPullRefresh);
        // 打开网络请求并在回调处理网络请求数据
        String forYouUrl = getBaseUrl(context) + "news/for_you";
        logger.debug("generateForYouNewsRequestCall url = " + forYouUrl);
        RequestParams params;
        // A cursor that is not valid JSON, or a failed param write, becomes an unchecked
        // IllegalStateException thrown to the caller; no call is created then.
        try {
            params = buildForYouRequestParams(request);
        } catch (FileNotFoundException | JSONException e) {
            logger.error("generateForYouNewsRequestCall build params failed.", e);
            throw new IllegalStateException("build for you request params failed", e);
        }
        okhttp3.Request request1 = buildPostRequest(forYouUrl, params, null);
        okhttp3.Call call = httpClient.newCall(request1);
        // manualPullRefresh is passed on unchanged, together with context and the original
        // request.
        call.enqueue(new ForYouNewsCallback(this, callback, manualPullRefresh, context, request));

        return new RequestCall(call);
    }

    /**
     * 获取文章Topic Info
     */
    @NonNull
    public final RequestCall requestTopicList(@NonNull Context context,
                                              @NonNull CategoryRequest request,
                                              @NonNull TopicLoadErrorHandler handler) throws NewsCacheException {
        // Same signed-GET pattern as the other list requests, against the topic/list path under
        // the v3 base.
        logger.debug("requestTopicList");
        // 当前时间戳
        long timestamp = System.currentTimeMillis() / 1000;

        String topic_path = getBaseUrl(context) + "topic/list";
        // 打开网络请求并在回调处理网络请求数据
        Uri.Builder builder = Uri.parse(topic_path).buildUpon();
        // Only country, language and timestamp are request-specific here; the four common fields
        // follow.
        builder.appendQueryParameter("country", request.countryCode)
                .appendQueryParameter("language", request.languageCode)
                .appendQueryParameter("timestamp", String.valueOf(timestamp));

        addCommonQueryParams(builder);

        String url = builder.build().toString();

        HashMap<String, String> map = new HashMap<>();

        map.put("country", request.countryCode);
        map.put("language", request.languageCode);
        map.put("timestamp", String.valueOf(timestamp));

        addCommonParamsToMap(map);
        logger.debug("generateCategoryRequestCall url = " + url);

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("DC-Signature", NewsSignUtils.signParams(map));
        okhttp3.Request request1 = requestBuilder.build();

        okhttp3.Call call = httpClient.newCall(request1);
        // call.request().url() is logged to confirm the URL that the HTTP client actually holds.
        logger.debug("==> request topic list api url:" + call.request().url());
        // TopicListCallback receives the handler, context and original request along with this
        // client.
        call.enqueue(new TopicListCallback(this, handler, context, request));

        return new RequestCall(call);
    }

    /**
     * 获取热点新闻列表  hot-daily
     */
    @NonNull
    public final RequestCall requestHotDailyNews(Context context,
                                                 NewsListRequest request,
                                                 app.callback2.HotDailyNewsCallback callback) {
        // Signed GET for the hot-daily list, carrying cursor, limit and random index from the
        // request.
        logger.debug("requestHotDailyNews");
        // 当前时间戳
        long timestamp = System.currentTimeMillis() / 1000;

        String country = request.country;
        String language = request.languageCode;
        String next_cursor = request.nextCursor;

        // A null cursor becomes "" for the signed map; the query below computes the same default
        // separately, so both carry identical text.
        if (next_cursor == null) {
            next_cursor = "";
        }

        logger.debug("generateHotDailyNewsRequestUri  request = " + request + " news path = " + getBaseUrl(context));
        String hotdailyNewsUrl = getBaseUrl(context) + "news/hot-daily";

        Uri.Builder builder = Uri.parse(hotdailyNewsUrl).buildUpon();

        String nextCursor = request.nextCursor == null ? "" : request.nextCursor;

        // limit and random_index come from the request as text, e.g. limit 10 and randomIndex 3
        // send "10" and "3" in both the query and the map.
        builder.appendQueryParameter("country", country)
                .appendQueryParameter("language", language)
                .appendQueryParameter("next_cursor", nextCursor)
                .appendQueryParameter("limit", String.valueOf(request.limit))
                .appendQueryParameter("timestamp", String.valueOf(timestamp))
                .appendQueryParameter("random_index", String.valueOf(request.randomIndex));

        addCommonQueryParams(builder);
        String url = builder.build().toString();
        logger.debug("generateHotDailyNewsRequestCall url = " + url);

        HashMap<String, String> map = new HashMap<>();
        map.put("country", country);
        map.put("language", language);
        map.put("next_cursor", next_cursor);
        map.put("limit", String.valueOf(request.limit));
        map.put("timestamp", String.valueOf(timestamp));
        map.put("random_index", String.valueOf(request.randomIndex));
        addCommonParamsToMap(map);
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("DC-Signature", NewsSignUtils.signParams(map));
        okhttp3.Request request1 = requestBuilder.build();

        okhttp3.Call call = httpClient.newCall(request1);
        // HotDailyNewsCallback gets the request so the response handler has the cursor and limit
        // that produced the reply.
        call.enqueue(new HotDailyNewsCallback(this, callback, context, request));

        return new RequestCall(call);
    }

    /**
     * 获取热点话题列表
     */
    @NonNull
    public final RequestCall requestHotTopics(@NonNull Context context,
                                              @NonNull HotTopicsRequest request,
                                              @NonNull HotTopicsCallback callback) {
        // Signed GET for hot topics; only country and language come from the request.
        logger.debug("requestHotTopics");
        long timestamp = System.currentTimeMillis() / 1000;

        String hot_topics_path = getBaseUrl(context) + "news/hot-topics";
        Uri.Builder builder = Uri.parse(hot_topics_path).buildUpon();

        // limit is fixed at 3 in both the query and the signed map.
        builder.appendQueryParameter("country",
                                     request.countryCode)
                .appendQueryParameter("language",
                                        request.languageCode)
               .appendQueryParameter("limit", String.valueOf(3))
                .appendQueryParameter("timestamp", String.valueOf(timestamp));
        addCommonQueryParams(builder);
        String url = builder.build().toString();


        HashMap<String, String> map = new HashMap<>();
        map.put("country", request.countryCode);
        map.put("language", request.languageCode);
        map.put("limit", String.valueOf(3));
        map.put("timestamp",
                String.valueOf(timestamp));
        addCommonParamsToMap(map);
        logger.debug("generateHotTopicsRequestCall url = " + url);

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("DC-Signature", NewsSignUtils.signParams(map));
        okhttp3.Request request1 = requestBuilder.build();
        okhttp3.Call call = httpClient.newCall(request1);
        logger.debug("==> request hot topics api url:" + call.request().url());
        call.enqueue(new HotTopicsHttpCallback(this, callback, context, request));
        return new RequestCall(call);
    }

    /**
     * 获取Summery数据
     */
    @NonNull
    public final RequestCall requestNewsSummary(@NonNull Context context,
                                                @NonNull NewsSummaryRequest request,
                                                @NonNull SummaryViewNotifier notifier) {
        // Summary lookup for a single news item: id, type and fuid come from the request.
        logger.debug("requestNewsCategoryInfo");
        // 当前时间戳
        long timestamp = System.currentTimeMillis() / 1000;

        // The news id is sent as its decimal text in both the query and the map.
        String id = String.valueOf(request.newsId);

        String summary_type = request.newsType;

        // Summary 接口使用 v2 版本
        String news_summmary_path = (FuidProvider.PREFS.getBoolean(context, "news_test_service_enable", false)
                ? "https://news-api-test.newsservice.example/api/v2/" : "https://news-api.newsservice.example/api/v2/")
                + "news/summary";
        // The base is picked with the same preference flag as getBaseUrl but uses the v2 path
        // instead of v3.
        Uri.Builder builder = Uri.parse(news_summmary_path).buildUpon();
        // fuid is sent as a query parameter and signed, unlike the comment actions, which send it
        // in a body.
        builder.appendQueryParameter("id", id)
                .appendQueryParameter("type",
                        String.valueOf(summary_type))
                .appendQueryParameter("country", request.countryCode)
                .appendQueryParameter("language", request.languageCode)
                .appendQueryParameter("timestamp", String.valueOf(timestamp))
                .appendQueryParameter("fuid", request.fuid);
        addCommonQueryParams(builder);
        String url = builder.build().toString();

        logger.debug("generateNewsSummeryRequestCall url = " + url);

        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", summary_type);
        map.put("country", request.countryCode);
        map.put("language", request.languageCode);
        map.put("timestamp", String.valueOf(timestamp));
        map.put("fuid", request.fuid);

        addCommonParamsToMap(map);

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("DC-Signature", NewsSignUtils.signParams(map));
        okhttp3.Request request1 = requestBuilder.build();
        okhttp3.Call call = httpClient.newCall(request1);
        // NewsSummeryCallback receives the notifier and context but not the request.
        call.enqueue(new NewsSummeryCallback(this, notifier, context));

        return new RequestCall(call);
    }

    /**
     * 获取文章分类列表
     */
    @NonNull
    public final RequestCall requestNewsCategories(@NonNull Context context,
                                                   @NonNull CategoryRequest request,
                                                   @NonNull CategoryListCallback callback) {
        // Same signed-GET pattern as requestTopicList, against the v2 categories path chosen by
        // the same preference flag.
        logger.debug("requestNewsCategoryInfo");
        // 当前时间戳
        long timestamp = System.currentTimeMillis() / 1000;

        // 分类接口使用 v2 版本
        String path = (FuidProvider.PREFS.getBoolean(context, "news_test_service_enable", false)
                ? "https://news-api-test.newsservice.example/api/v2/" : "https://news-api.newsservice.example/api/v2/")
                + "news/categories";
        // Only country, language and timestamp are request-specific; the signed map below mirrors
        // them plus the common fields.
        Uri.Builder builder = Uri.parse(path).buildUpon();
        builder.appendQueryParameter("country", request.countryCode)
                .appendQueryParameter("language", request.languageCode)
                .appendQueryParameter("timestamp", String.valueOf(timestamp));

        addCommonQueryParams(builder);

        String url = builder.build().toString();
        HashMap<String, String> map = new HashMap<>();

        map.put("country", request.countryCode);
        map.put("language", request.languageCode);
        map.put("timestamp", String.valueOf(timestamp));

        addCommonParamsToMap(map);
        logger.debug("generateCategoryRequestCall url = " + url);

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("DC-Signature", NewsSignUtils.signParams(map));
        okhttp3.Request request1 = requestBuilder.build();

        okhttp3.Call call = httpClient.newCall(request1);
        call.enqueue(new NewsCategoryCallback(this, callback, context));

        return new RequestCall(call);
    }

    @NonNull
    public final RequestCall requestFollowSource(@NonNull Context context,
                                                 @NonNull SourceRequest request,
                                                 @NonNull FollowSourceCallback callback) {
        // Source list for following: signed GET under the v3 base.
        logger.debug("requestNewsCategoryInfo");
        // 当前时间戳
        long timestamp = System.currentTimeMillis() / 1000;

        String path = getBaseUrl(context) + "news/source";
        Uri.Builder builder = Uri.parse(path).buildUpon();
        // Language is fixed to "en" in both the query and the map; only country comes from the
        // request.
        builder.appendQueryParameter("country",
                                     request.countryCode)
                .appendQueryParameter("language",
                                        "en")
                .appendQueryParameter("timestamp", String.valueOf(timestamp));

        addCommonQueryParams(builder);

        String url = builder.build().toString();
        logger.debug("generateFollowRequestCall url = " + url);

        HashMap<String, String> map = new HashMap<>();
        map.put("country", request.countryCode);
        map.put("language", "en");
        map.put("timestamp", String.valueOf(timestamp));
        addCommonParamsToMap(map);
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("DC-Signature", NewsSignUtils.signParams(map));
        okhttp3.Request request1 = requestBuilder.build();

        okhttp3.Call call = httpClient.newCall(request1);
        call.enqueue(new NewsSourceCallback(this, callback, context));

        return new RequestCall(call);
    }

    /**
     * Signed GET for one category's normal news page, carrying cursor, limit and random index from
     * the request.
     */
    public final RequestCall requestNormalNews(Context context,
                                               NewsListRequest request,
                                               DataRequestCallback callback,
                                               boolean manualPullRefresh) {
        String message = "requestNormalNewsByCategory. request = " + request + ", isManualPullRefresh = " + manualPullRefresh;
        logger.debug(message);
        String page = request.nextCursor;
        String category = request.category;
        String country = request.country;

        String language = request.languageCode;
        long timeStamp = System.currentTimeMillis() / 1000;

        // The null-to-empty cursor default is computed twice, once for the map and once for the
        // query, with the same result, so the two stay in step.
        String nextCursor = page == null ? "" : page;
        logger.debug("generateNormalNewsRequestUri  request = " + request + " news path = " + getBaseUrl(context));
        String normalNewsUrl = getBaseUrl(context) + "news/normal_news";
        Uri.Builder builder = Uri.parse(normalNewsUrl).buildUpon();
        String next_cursor = request.nextCursor == null ? "" : request.nextCursor;

        // Same fields as hot-daily plus category, which is sent as given.
        builder.appendQueryParameter("country", country)
                .appendQueryParameter("language", language)
                .appendQueryParameter("next_cursor", next_cursor)
                .appendQueryParameter("category", category)
                .appendQueryParameter("limit", String.valueOf(request.limit))
                .appendQueryParameter("timestamp", String.valueOf(timeStamp))
                .appendQueryParameter("random_index", String.valueOf(request.randomIndex));

        addCommonQueryParams(builder);
        String url = builder.build().toString();
        logger.debug("generateNormalNewsRequestCall url = " + url);

        HashMap<String, String> map = new HashMap<>();
        map.put("country", country);
        map.put("next_cursor", nextCursor);
        map.put("language", language);
        map.put("category", category);
        map.put("limit", String.valueOf(request.limit));
        map.put("timestamp", String.valueOf(timeStamp));
        map.put("random_index", String.valueOf(request.randomIndex));
        addCommonParamsToMap(map);

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(url);
        requestBuilder.addHeader("DC-Signature", NewsSignUtils.signParams(map));
        okhttp3.Request request1 = requestBuilder.build();

        okhttp3.Call call = httpClient.newCall(request1);
        // NormalNewsCallback receives the pull-refresh flag and the request as well as the
        // caller's callback.
        call.enqueue(new NormalNewsCallback(this, callback, manualPullRefresh, context, request));

        return new RequestCall(call);
    }

    /**
     * Reports whether a fresh normal-news reply equals the cached one. It only compares first
     * pages with a non-empty body; every other case returns false.
     */
    public static boolean isNormalNewsContentUnchanged(NewsApiClient client, Context context, NewsListRequest request, String jsonData) {
        // First page means an empty cursor or "0". E.g. cursor "0" with a non-empty body goes on
        // to the cache; cursor "abc" returns false at once.
        if (!(TextUtils.isEmpty(request.nextCursor) || "0".equals(request.nextCursor)) || TextUtils.isEmpty(jsonData)) {
            logger.debug("isNormalNewsContentUnchanged skip. request = " + request + ", isFirstPage = " + (TextUtils.isEmpty(request.nextCursor) || "0".equals(request.nextCursor)) + ", jsonEmpty = " + TextUtils.isEmpty(jsonData));
            return false;
        }
        try {
            NewsListResponse cachedNewsListResponse = NewsCacheManager.getInstance().getNormalNewsCache(context, request);
            if (cachedNewsListResponse == null) {
                logger.debug("isNormalNewsContentUnchanged no cache. request = " + request);
                return false;
            }
            // The cache is re-serialized with gson and compared as exact text, so a reply with the
            // same data but different key order or spacing counts as changed.
            String cachedJson = client.jsonParser.gson.toJson(cachedNewsListResponse);
            boolean contentUnchanged = TextUtils.equals(cachedJson, jsonData);
            logger.debug("isNormalNewsContentUnchanged compare result. request = " + request + ", cachedJsonLength = "
                    + cachedJson.length() + ", currentJsonLength = " + jsonData.length()
                    + ", isContentUnchanged = " + contentUnchanged);
            return contentUnchanged;
        } catch (NewsCacheException e) {
            logger.debug("isNormalNewsContentUnchanged cache read error. request = " + request + ", message = " + e.getMessage());
            logger.error(null, e);
            return false;
        }
    }

    /**
     * Same comparison as the normal-news check, against the For You cache. A page counts as the
     * first only when JsonHolder.isBlankJson reports the cursor blank.
     */
    public static boolean isForYouNewsContentUnchanged(
            NewsApiClient client,
            Context context,
            NewsListRequest request,
            String jsonData
    ) {
        // Any non-blank cursor or an empty body skips the cache read and returns false.
        if (!JsonHolder.isBlankJson(request.nextCursor) || TextUtils.isEmpty(jsonData)) {
            logger.debug("isForYouNewsContentUnchanged skip. request = " + request + ", isFirstPage = " + JsonHolder.isBlankJson(request.nextCursor) + ", jsonEmpty = " + TextUtils.isEmpty(jsonData));
            return false;
        }
        try {
            ForYouNewsResponse cachedForYouNewsResponse = NewsCacheManager.getInstance().getForYouNewsCache(context, request);
            if (cachedForYouNewsResponse == null) {
                logger.debug("isForYouNewsContentUnchanged no cache. request = " + request);
                return false;
            }
            // Exact text comparison again, so it holds only if gson writes the cached object
            // exactly as the server wrote the reply.
            String cachedJson = client.jsonParser.gson.toJson(cachedForYouNewsResponse);
            boolean contentUnchanged = TextUtils.equals(cachedJson, jsonData);
            logger.debug("isForYouNewsContentUnchanged compare result. request = " + request + ", cachedJsonLength = "
                    + cachedJson.length() + ", currentJsonLength = " + jsonData.length()
                    + ", isContentUnchanged = " + contentUnchanged);
            return contentUnchanged;
        } catch (NewsCacheException e) {
            logger.debug("isForYouNewsContentUnchanged cache read error. request = " + request + ", message = " + e.getMessage());
            logger.error(null, e);
            return false;
        }
    }

    /**
     * Parses the text passed as urlString into cls. Any exception, not just bad JSON, is logged
     * under errorPrefix and turned into null, so callers must check for null and cast the result.
     */
    public static Object parseJson(NewsApiClient client, String urlString, Class cls, String errorPrefix) {
        try {
            return client.jsonParser.fromJson(cls, urlString);
        } catch (Exception e) {
            String message = errorPrefix + " parse json failed.";
            logger.error(message, e);
            return null;
        }
    }

    /**
     * Returns the same list object when it is not null, and a new empty ArrayList otherwise.
     */
    public static List nonNullList(NewsApiClient client, List list) {
        if (list == null) {
            return new ArrayList();
        }
        return list;
    }

    /**
     * Never returns null: a null response becomes an empty NewsListResponse, and a null news list
     * is replaced by an empty one on the same object.
     */
    public static NewsListResponse ensureListsInitialized(NewsApiClient client, NewsListResponse response) {
        if (response == null) {
            response = new NewsListResponse();
        }
        if (response.getNewsList() == null) {
            response.setNewsList(new ArrayList());
        }
        return response;
    }

    /**
     * Collects non-empty suggestion strings. Null or empty input gives an empty list; text that is
     * neither a valid JSON array nor a valid JSON object throws JSONException.
     */
    public static ArrayList parseSuggestions(NewsApiClient client, String response) throws JSONException {
        ArrayList suggestions = new ArrayList();
        if (!TextUtils.isEmpty(response)) {
            String trimmedResponse = response.trim();
            // A reply that is a top-level array is read element by element. E.g. ["a","","b"]
            // gives [a, b].
            if (trimmedResponse.startsWith("[")) {
                JSONArray array = new JSONArray(trimmedResponse);
                for (int i = 0; i < array.length(); i++) {
                    String suggestion = array.optString(i);
                    if (!TextUtils.isEmpty(suggestion)) {
                        suggestions.add(suggestion);
                    }
                }
            } else {
                JSONObject jsonObject = new JSONObject(trimmedResponse);
                // For an object the first array found wins, in this order: top-level
                // "suggestions", top-level "data" as an array, then "suggestions", "keywords" and
                // "list" inside a "data" object.
                JSONArray arrayList = jsonObject.optJSONArray("suggestions");
                if (arrayList == null) {
                    arrayList = jsonObject.optJSONArray("data");
                }
                // When "data" is an array, optJSONObject returns null here, so the nested lookups
                // are skipped.
                JSONObject data = jsonObject.optJSONObject("data");
                if (arrayList == null && data != null) {
                    arrayList = data.optJSONArray("suggestions");
                }
                if (arrayList == null && data != null) {
                    arrayList = data.optJSONArray("keywords");
                }
                if (arrayList == null && data != null) {
                    arrayList = data.optJSONArray("list");
                }
                // E.g. {"data":{"keywords":["x",""]}} passes the first four lookups and gives [x];
                // if no array is found the list stays empty.
                if (arrayList != null) {
                    for (int i = 0; i < arrayList.length(); i++) {
                        String suggestion = arrayList.optString(i);
                        if (!TextUtils.isEmpty(suggestion)) {
                            suggestions.add(suggestion);
                        }
                    }
                }
            }
        }
        return suggestions;
    }

    /**
     * Logs the length of a reply body and a preview of it.
     */
    public static void logResponseBody(NewsApiClient client, String apiName, String response) {
        if (TextUtils.isEmpty(response)) {
            logger.debug(apiName + " responseBody is empty.");
            return;
        }
        int length = response.length();
        // Bodies over 512 characters are cut, e.g. a 1000-character body logs its first 512
        // characters followed by "...(truncated)".
        String preview = length > 512 ? response.substring(0, 512) + "...(truncated)" : response;
        logger.debug(apiName + " responseBodyLength=" + length + ", preview=" + preview);
    }

    /**
     * Every element must be an Integer or null, since each is cast to Integer. A null element
     * becomes 0, e.g. [3, null, 7] gives {3, 0, 7}.
     */
    @NonNull
    public static int[] toIntArray(@NonNull List values) {
        if (values.isEmpty()) {
            return new int[0];
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            
            Integer value = (Integer) values.get(i);
            result[i] = value == null ? 0 : value.intValue();
        }
        return result;
    }

    /**
     * Builds the For You POST fields. A null or empty fuid is sent as "", and the common params
     * are added last.
     */
    @NonNull
    public static RequestParams buildForYouRequestParams(@NonNull ForYouRequest request) throws FileNotFoundException, JSONException {
        RequestParams params = new RequestParams();
        params.put("country", request.country);
        params.put("language", request.language);
        params.put("fuid", TextUtils.isEmpty(request.fuid) ? "" : request.fuid);
        // The cursor is sent as a JSON object, parsed from the stored text, or an empty object
        // when blank; unparseable text throws JSONException to requestForYouNews.
        params.putValue(JsonHolder.isBlankJson(request.nextCursor) ? new JSONObject() : new JSONObject(request.nextCursor), "next_cursor");
        params.putValue(request.limit, "limit");
        List topCategories = request.topCategories;
        // topCategories must not be null, since isEmpty is called on it; it becomes a String[]
        // that buildPostRequest writes as a JSON array.
        params.putValue(topCategories.isEmpty() ? new String[0] : (String[]) topCategories.toArray(new String[0]), "top_categories");
        // Both id lists become int[] so that buildPostRequest writes them as JSON arrays of
        // numbers.
        params.putValue(NewsApiClient.toIntArray(request.viewedNewsIds), "viewed_news_ids");
        params.putValue(toIntArray(request.favoriteNewsIds), "favorite_news_ids");
        NewsApiClient.addCommonParams(params);
        return params;
    }

    /**
     * Writes both param maps into one JSON body, signs them together, and sets headerParams'
     * string entries plus DC-Signature as the headers.
     */
    public static okhttp3.Request buildPostRequest(String url, RequestParams params, RequestParams headerParams) {
        ConcurrentHashMap<String, Object> paramsMap = params.objectParams;
        ConcurrentHashMap<String, String> headers = params.stringParams;
        okhttp3.MediaType jsonMediaType = okhttp3.MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            // String params go in first, then object params; when a key is in both maps the object
            // value is the one left in the JSON.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            if (paramsMap != null) {
                for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                    Object value = entry.getValue();
                    // int[] and String[] are expanded into JSONArray because JSONObject would not
                    // turn a Java array into a JSON array here; any other value is put as is.
                    if (value instanceof int[]) {
                        JSONArray array = new JSONArray();
                        for (int item : (int[]) value) {
                            array.put(item);
                        }
                        json.put(entry.getKey(), array);
                    } else if (value instanceof String[]) {
                        JSONArray array = new JSONArray();
                        for (String item : (String[]) value) {
                            array.put(item);
                        }
                        json.put(entry.getKey(), array);
                    } else {
                        json.put(entry.getKey(), value);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the body is sent with the keys written before the
            // failure.
            logger.debug("JSON Exception: " + e.getMessage());
        }
        okhttp3.RequestBody body = okhttp3.RequestBody.create(jsonMediaType, json.toString());
        okhttp3.Headers.Builder headerBuilder = new okhttp3.Headers.Builder();

        // Only the string entries of headerParams become HTTP headers; its object entries are
        // ignored.
        if (headerParams != null) {
            ConcurrentHashMap<String, String> headerMap = headerParams.stringParams;
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    headerBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        // The signature input is built from the raw params, not the JSON text, so array values
        // reach signList as Java arrays.
        ArrayList entries = new ArrayList();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                entries.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
            }
        }
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                entries.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
            }
        }
        // Sorting by key makes the signature independent of the hash maps' iteration order.
        entries.sort(Map.Entry.comparingByKey());
        String signature = NewsSignUtils.signList(entries);
        logger.debug("==> post api signature:" + signature);
        okhttp3.Headers headerBuild = headerBuilder.build();
        okhttp3.Request.Builder request = new okhttp3.Request.Builder();
        request.url(url);
        request.post(body);
        // headers() replaces all headers on the builder, so DC-Signature has to be added after it
        // or it would be dropped.
        request.headers(headerBuild);
        request.addHeader("DC-Signature", signature);
        return request.build();
    }

    /**
     * Same body and signing steps as buildPostRequest, but sent with method DELETE and without
     * extra header params.
     */
    public static okhttp3.Request buildDeleteRequest(String url, RequestParams params) {
        ConcurrentHashMap<String, Object> paramsMap = params.objectParams;
        ConcurrentHashMap<String, String> headers = params.stringParams;
        okhttp3.MediaType jsonMediaType = okhttp3.MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        try {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            if (paramsMap != null) {
                for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                    Object value = entry.getValue();
                    // Only int[] is expanded into a JSONArray here; every other value, String[]
                    // included, is put as is.
                    if (value instanceof int[]) {
                        JSONArray array = new JSONArray();
                        for (int item : (int[]) value) {
                            array.put(item);
                        }
                        json.put(entry.getKey(), array);
                    } else {
                        json.put(entry.getKey(), value);
                    }
                }
            }
        } catch (JSONException e) {
            logger.debug("JSON Exception: " + e.getMessage());
        }
        okhttp3.RequestBody body = okhttp3.RequestBody.create(jsonMediaType, json.toString());
        okhttp3.Headers.Builder headerBuilder = new okhttp3.Headers.Builder();
        ArrayList entries = new ArrayList();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                entries.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
            }
        }
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                entries.add(new AbstractMap.SimpleEntry<>(entry.getKey(), entry.getValue()));
            }
        }
        entries.sort(Map.Entry.comparingByKey());
        // Same sorted-entry signature as for POST, over both maps.
        String signature = NewsSignUtils.signList(entries);
        okhttp3.Headers headerBuild = headerBuilder.build();
        okhttp3.Request.Builder request = new okhttp3.Request.Builder();
        request.url(url);
        // OkHttp accepts a body on DELETE, so the fuid JSON travels with the request as it does
        // for POST.
        request.method("DELETE", body);
        request.headers(headerBuild);
        request.addHeader("DC-Signature", signature);
        return request.build();
    }

    /**
     * The app's own version code as text; "0" when the package manager cannot tell it.
     */
    public static String appVersionCode() {
        android.content.Context context = com.welvelix.common.AppContext.context;
        // Looks up the app's own package each time it is called; every signed GET calls it twice,
        // once for the query and once for the map.
        app.util2.AppUtils.VersionInfo2 info = app.util2.AppUtils.getPackageVersion(context, context.getPackageName());
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /**
     * Adds six fields for POST bodies; unlike the query variant, it also adds the locale language
     * and a fresh timestamp in seconds.
     */
    public static void addCommonParams(RequestParams params) {
        params.put("package_name", com.welvelix.common.AppContext.context.getPackageName());
        params.put("app_version_code", appVersionCode());
        params.put("lib_version_code", "2100");
        params.put("os_version", String.valueOf(Build.VERSION.RELEASE));
        // Language comes from the app locale's language code, e.g. "fr" for a French locale.
        params.put("language", app.util2.LocaleUtils.getLocale().getLanguage());
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * Adds only four fields; the GET callers append their own timestamp, and a language where the
     * endpoint takes one.
     */
    public static void addCommonQueryParams(Uri.Builder builder) {
        builder.appendQueryParameter("package_name", com.welvelix.common.AppContext.context.getPackageName());
        builder.appendQueryParameter("app_version_code", appVersionCode());
        builder.appendQueryParameter("lib_version_code", "2100");
        builder.appendQueryParameter("os_version", String.valueOf(Build.VERSION.RELEASE));
    }

    /**
     * Adds the same four keys and values as addCommonQueryParams, which keeps the signed map equal
     * to the query it mirrors.
     */
    public static void addCommonParamsToMap(HashMap<String, String> map) {
        map.put("package_name", com.welvelix.common.AppContext.context.getPackageName());
        map.put("app_version_code", appVersionCode());
        map.put("lib_version_code", "2100");
        map.put("os_version", String.valueOf(Build.VERSION.RELEASE));
    }

    /**
     * A boolean preference switches every v3 request between the test and production hosts; the v2
     * summary and category methods read the same flag on their own.
     */
    public static String getBaseUrl(@NonNull Context context) {
        if (FuidProvider.PREFS.getBoolean(context, "news_test_service_enable", false)) {
            return "https://news-api-test.newsservice.example/api/v3/";
        }
        return "https://news-api.newsservice.example/api/v3/";
    }

    /**
     * Formats the id with Locale.US, e.g. 7 gives "comments/7/like" under the v3 base.
     */
    public static String buildCommentLikeUrl(int commentId, @NonNull Context context) {
        String relativePath = String.format(Locale.US, "comments/%d/like", commentId);
        // The parse-and-build round trip through Uri normalizes the string, as the request methods
        // above do for their paths.
        return Uri.parse(getBaseUrl(context) + relativePath).buildUpon().build().toString();
    }

    /**
     * Same construction as buildCommentLikeUrl with the "dislike" segment.
     */
    public static String buildCommentDislikeUrl(int commentId, @NonNull Context context) {
        String relativePath = String.format(Locale.US, "comments/%d/dislike", commentId);
        return Uri.parse(getBaseUrl(context) + relativePath).buildUpon().build().toString();
    }

    /**
     * Same construction with the "report" segment; postCommentReport and deleteCommentReport both
     * use it.
     */
    public static String buildCommentReportUrl(int commentId, @NonNull Context context) {
        String relativePath = String.format(Locale.US, "comments/%d/report", commentId);
        return Uri.parse(getBaseUrl(context) + relativePath).buildUpon().build().toString();
    }

}
