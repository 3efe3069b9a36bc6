/*
 * Processes the news-category response. On success it caches the category data as JSON in
 * preferences under news_category_cache_info and then posts onResponseSuccess with it; every
 * failure posts onResponseError with an ApiError instead. Checks run in order: HTTP status, body
 * presence, body read, empty body, parse, result code and data presence. All listener calls go
 * through the service's mainHandler, while the cache write runs on the thread that delivers the
 * response, before the success post.
 */
package app.news;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.domain.presenter.CategoryListCallback;
import error.ApiError;

import java.io.IOException;

import app.date.FuidProvider;
import news.model.NewsCategoryListInfo;
import news.model.NewsCategoryResponse;
import news.NewsConfigParser;

public final class NewsCategoryCallback implements okhttp3.Callback {
    public final NewsApiClient service;
    public final CategoryListCallback presenter;
    /**
     * Used only to write the category cache to preferences.
     */
    public final Context context;
    public NewsCategoryCallback(NewsApiClient newsApiClient, CategoryListCallback categoryListener, Context context) {
        this.service = newsApiClient;
        this.presenter = categoryListener;
        this.context = context;
    }

    @Override // okhttp3.Callback
    public final void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        this.service.mainHandler.post(() -> presenter.onResponseError(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
    }

    @Override // okhttp3.Callback
    public final void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        try (response) {
            if (!response.isSuccessful()) {
                this.service.mainHandler.post(() -> presenter.onResponseError(new ApiError(10004, "request news category error.")));
                return;
            }
            okhttp3.ResponseBody body = response.body();
            if (body == null) {
                this.service.mainHandler.post(() -> presenter.onResponseError(new ApiError(10003, "News category response Body is null.")));
                return;
            }
            final String bodyString;
            try {
                bodyString = body.string();
            } catch (IOException e) {
                NewsApiClient.logger.error(null, e);
                this.service.mainHandler.post(() -> presenter.onResponseError(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
                return;
            }
            // An empty body string is treated like a missing body and reported as 10003 after this
            // branch.
            if (!TextUtils.isEmpty(bodyString)) {
                NewsApiClient.logResponseBody(this.service, "requestNewsCategoryInfo", bodyString);
                final Handler handler = this.service.mainHandler;
                NewsCategoryResponse parseConfigResponse = NewsConfigParser.parseConfigResponse(bodyString);
                if (parseConfigResponse == null) {
                    handler.post(() -> presenter.onResponseError(new ApiError(10005, "News category json is null.")));
                    return;
                }
                // A code other than 200000 is forwarded as the error code, with the server message
                // or an empty string.
                if (200000 != parseConfigResponse.getCode()) {
                    final String message = parseConfigResponse.getMessage() == null ? "" : parseConfigResponse.getMessage();
                    handler.post(() -> presenter.onResponseError(new ApiError(parseConfigResponse.getCode(), message)));
                    return;
                }
                final NewsCategoryListInfo categoryInfo = parseConfigResponse.getData();
                // A success code with no data object is still reported as a 10005 error.
                if (categoryInfo == null) {
                    handler.post(() -> presenter.onResponseError(new ApiError(10005, "News category json is null.")));
                    return;
                }
                // The parsed data object is serialized again with the parser's Gson instead of
                // caching the raw body, so the cache holds only the data part.
                final String categoryJson = this.service.jsonParser.gson.toJson(categoryInfo);
                final NewsCacheManager newsCacheManager = NewsCacheManager.getInstance();
                Context context = this.context;
                newsCacheManager.getClass();
                // The cache is written before the success callback is posted, so it is already
                // stored when the listener runs.
                FuidProvider.PREFS.putString(context, "news_category_cache_info", categoryJson);
                // The cached data object itself is handed over, always with false as the second
                // argument.
                handler.post(() -> presenter.onResponseSuccess(categoryInfo, false));
                return;
            }
            this.service.mainHandler.post(() -> presenter.onResponseError(new ApiError(10003, "News category response Body is null.")));
        }
    }
}
