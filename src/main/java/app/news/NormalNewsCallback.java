/*
 * Handles the reply to a category news-list request for a DataRequestCallback, posting every
 * outcome to the NewsApiClient's main-thread handler. onResponse checks the HTTP status, a missing
 * body and the result of a read, then parses the body as a NewsFeedResponse and requires server
 * code 200000. On success, the data is normalized and serialized back to JSON with the client's
 * Gson. The unchanged flag is computed when the request was a manual refresh, and then the cache
 * is overwritten. NewsDataRunnable finally delivers the list and that flag. Read errors are routed
 * through onFailure.
 */
package app.news;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import error.ApiError;
import com.welvelix.thcommon_newsui.domain.presenter.DataRequestCallback;
import com.welvelix.thcommon_newsui.manager.CallbackRunnable;
import com.welvelix.thcommon_newsui.manager.TaskDispatcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import news.model.NewsFeedResponse;
import news.model.NewsListRequest;
import news.model.NewsListResponse;

public final class NormalNewsCallback implements Callback {
    public final DataRequestCallback callback;
    public final NewsListRequest config;
    public final Context context;
    public final boolean isManualRefresh;
    public final NewsApiClient presenter;

    /**
     * isManualRefresh is fixed when the request is sent and is only read later, in onResponse.
     */
    public NormalNewsCallback(NewsApiClient apiClient, DataRequestCallback dataRequestCallback, boolean isManualRefresh, Context context, NewsListRequest newsListRequest) {
        this.presenter = apiClient;
        this.callback = dataRequestCallback;
        this.isManualRefresh = isManualRefresh;
        this.context = context;
        this.config = newsListRequest;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        NewsApiClient.logger.error(null, iOException);
        this.presenter.mainHandler.post(new TaskDispatcher(2, this.callback, iOException));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        try {
            NewsApiClient.logger.debug("requestNormalNews success.");
            boolean isSuccessful = response.isSuccessful();
            DataRequestCallback dataRequestCallback = this.callback;
            NewsApiClient newsApiClient = this.presenter;
            if (!isSuccessful) {
                newsApiClient.mainHandler.post(new CallbackRunnable(dataRequestCallback, 2));
            } else {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    newsApiClient.mainHandler.post(() -> dataRequestCallback.onResponseError(new ApiError(10003, "normalNews response body is empty"), false));
                } else {
                    String string;
                    // Reading the body can fail partway through. That case becomes a network
                    // failure, and the response is closed here because the return skips the final
                    // close.
                    try {
                        string = responseBody.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    // An empty body is not checked separately; it goes straight to parseJson. Any
                    // exception during parsing, serializing or cache writing is reported as the
                    // same 10005 parse error.
                    try {
                        NewsFeedResponse newsFeedResponse = (NewsFeedResponse) NewsApiClient.parseJson(newsApiClient, string, NewsFeedResponse.class, "requestNormalNewsByCategory");
                        Handler handler = newsApiClient.mainHandler;
                        if (newsFeedResponse == null) {
                            handler.post(() -> dataRequestCallback.onResponseError(new ApiError(10005, "normalNews response parse json error"), false));
                        } else if (200000 != newsFeedResponse.getCode()) {
                            handler.post(new DispatchRunnable2(dataRequestCallback, newsFeedResponse, newsFeedResponse.getMessage() == null ? "" : newsFeedResponse.getMessage(), 0));
                        } else {
                            NewsListResponse newsListResponse = NewsApiClient.ensureListsInitialized(newsApiClient, newsFeedResponse.getData());
                            boolean isContentUnchanged = false;
                            // A null news list counts as size 0; the size is only used in the log
                            // line below.
                            int size = newsListResponse.getNewsList() == null ? 0 : newsListResponse.getNewsList().size();
                            // The cache stores this re-serialized JSON, not the raw reply. The
                            // same string is compared against the cache, so the comparison and the
                            // cache agree on format.
                            String json = newsApiClient.jsonParser.gson.toJson(newsListResponse);
                            Context context = this.context;
                            NewsListRequest newsListRequest = this.config;
                            // Only a manual pull-to-refresh compares the new content with the cached one
                            if (this.isManualRefresh && NewsApiClient.isNormalNewsContentUnchanged(newsApiClient, context, newsListRequest, json)) {
                                isContentUnchanged = true;
                            }
                            NewsApiClient.logger.debug("requestNormalNewsByCategory success detail. request = " + newsListRequest + ", newsCount = " + size + ", responseNextCursor = " + newsListResponse.getNextCursor() + ", jsonLength = " + json.length() + ", isManualPullRefresh = " + this.isManualRefresh + ", isContentUnchanged = " + isContentUnchanged);
                            NewsCacheManager.getInstance();
                            // The cache is overwritten on every successful reply, whether or not
                            // the content was found unchanged.
                            NewsCacheManager.setNormalNewsCache(context, newsListRequest, json);
                            NewsApiClient.logger.debug("requestNormalNewsByCategory cache updated. request = " + newsListRequest);
                            // The flag goes to the callback with the list, so the UI can tell a
                            // refresh that returned the same content.
                            handler.post(new NewsDataRunnable(dataRequestCallback, newsListResponse, isContentUnchanged));
                        }
                    } catch (Exception e) {
                        newsApiClient.mainHandler.post(() -> dataRequestCallback.onResponseError(new ApiError(10005, "normalNews response parse json error"), false));
                    }
                }
            }
        } catch (Throwable throwable) {
            // Closes the response on any throwable and keeps a close failure as suppressed before
            // rethrowing the original.
            try {
                response.close();
            } catch (Throwable closeError) {
                throwable.addSuppressed(closeError);
            }
            throw throwable;
        }
        response.close();
    }
}
