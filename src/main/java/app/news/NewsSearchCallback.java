/*
 * Turns the HTTP response of a news search-suggestions request into a list or an ApiError for a
 * SearchSuggestionCallback, and delivers it through the client's main handler. Errors are coded by
 * stage: 10001 for a transport or body-read failure, 10003 for an empty body, 10004 for a non-2xx
 * status and 10005 for unparseable JSON. A 2xx status other than 200 passes its own code and
 * message through.
 */
package app.news;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.domain.presenter.SearchSuggestionCallback;

import error.ApiError;

import java.io.IOException;
import java.util.List;

/**
 * 处理搜索新闻列表请求的响应回调。
 */
public final class NewsSearchCallback implements okhttp3.Callback {

    public final SearchSuggestionCallback callback;
        public final NewsApiClient presenter;

        public NewsSearchCallback(NewsApiClient presenter, SearchSuggestionCallback callback) {
            this.presenter = presenter;
            this.callback = callback;
        }

    @Override
    public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        // A null exception message becomes an empty string, so the ApiError text is never null.
        presenter.mainHandler.post(() -> callback.onSuggestionError(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
    }

    @Override
    public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        try (response) {
            NewsApiClient.logger.info("request search news top list success.");
            if (response.isSuccessful()) {
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    presenter.mainHandler.post(() -> callback.onSuggestionError(new ApiError(10003, "search news response body is empty")));
                } else {
                    String responseStr;
                    try {
                        // string() reads the whole body. A read failure is routed to onFailure, so
                        // it reports the same 10001 error as a network failure, and the return
                        // skips the rest while try-with-resources still closes the response.
                        responseStr = responseBody.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    NewsApiClient.logResponseBody(presenter, "requestNewsSearchSuggestionsList", responseStr);
                    List searchNewsListResponse = null;
                    try {
                        // A JSONException is logged and leaves the list null, which falls through
                        // to the 10005 branch.
                        searchNewsListResponse = NewsApiClient.parseSuggestions(presenter, responseStr);
                    } catch (org.json.JSONException e) {
                        NewsApiClient.logger.error("requestNewsSearchSuggestionsList parse failed.", e);
                    }
                    if (searchNewsListResponse != null) {
                        int resultCode = response.code();
                        String resultMsg = response.message();
                        // isSuccessful accepts 200 to 299, so a 204 whose body parses still
                        // arrives here and is reported as ApiError(204, message) rather than as
                        // loaded suggestions.
                        if (resultCode == 200) {
                            List searchNewsList = NewsApiClient.nonNullList(presenter, searchNewsListResponse);
                            presenter.mainHandler.post(() -> callback.onSuggestionsLoaded(searchNewsList));
                        } else {
                            presenter.mainHandler.post(() -> callback.onSuggestionError(new ApiError(resultCode, resultMsg)));
                        }
                    } else {
                        presenter.mainHandler.post(() -> callback.onSuggestionError(new ApiError(10005, "search news response parse json error")));
                    }
                }
            } else {
                presenter.mainHandler.post(() -> callback.onSuggestionError(new ApiError(10004, "search news error.")));
            }
        }
    }
}
