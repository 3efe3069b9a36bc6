/*
 * OkHttp callback for a news search that turns each outcome into an onSearchResult or
 * onSearchError call, posted to NewsApiClient's mainHandler. Error codes: a transport failure is
 * 10001, a missing body 10003, a non-2xx status 10004, and a failed or null parse 10005. A parsed
 * 2xx reply whose code is not 200 is reported with that HTTP code and message. Only a 200 with a
 * parsed body delivers the news list.
 */
package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.domain.presenter.SearchResultCallback;

import error.ApiError;
import news.model.NewsListResponse;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class NewsSearchCallback2 implements Callback {
    public final NewsApiClient presenter;
    public final SearchResultCallback listener;

    public NewsSearchCallback2(NewsApiClient presenter, SearchResultCallback listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        // A null exception message becomes an empty string before the error is posted.
        this.presenter.mainHandler.post(() -> listener.onSearchError(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage())));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

        // Closing the response here covers the early returns too, including the missing-body and
        // unreadable-body paths.
        try (response) {
            NewsApiClient apiClient = this.presenter;
            Handler handler = apiClient.mainHandler;
            // isSuccessful accepts any 2xx code, but the list is delivered only for exactly 200.
            boolean isSuccess = response.isSuccessful();

            NewsApiClient.logger.info("request news search response,response state:" + isSuccess);
            SearchResultCallback listener = this.listener;
            if (isSuccess) {
                ResponseBody body = response.body();
                if (body == null) {
                    handler.post(() -> listener.onSearchError(new ApiError(10003, "search news response body is empty")));
                    return;
                }


                // string() reads the whole body and can be called only once; an IOException from
                // it is reported through onFailure.
                String json;
                try {
                    json = body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                NewsListResponse parseResult = null;

                try {
                    // 调用 NewsApiClient.parseJson
                    parseResult = (NewsListResponse) NewsApiClient.parseJson(apiClient, json, NewsListResponse.class, "requestNewsSearchList");
                    // The status code and message are copied into effectively final locals so the
                    // posted lambdas can capture them.
                    if (parseResult != null) {
                        int responseState = response.code();
                        String responseMsg = response.message();
                        // Example: a 201 reply with valid JSON reaches this branch and is reported
                        // as onSearchError(201, message) rather than as a result.
                        if (responseState == 200) {
                            // The parsed list is passed through NewsApiClient.nonNullList before
                            // being handed to the listener.
                            List nonNullList = NewsApiClient.nonNullList(apiClient, parseResult.getNewsList());
                            handler.post(() -> listener.onSearchResult(nonNullList));
                        } else {
                            handler.post(() -> listener.onSearchError(new ApiError(responseState, responseMsg)));
                        }
                    } else {
                        // A null parse result and a parse exception are both parse errors (10005);
                        // an HTTP failure is 10004.
                        handler.post(() -> listener.onSearchError(new ApiError(10005, "search news response parse json error")));
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of an empty string, unlike onFailure.
                    handler.post(() -> listener.onSearchError(new ApiError(10005, String.valueOf(e.getMessage()))));

                }
            } else {
                // For a non-2xx status, the status code and body are not reported; the listener
                // always gets the fixed code 10004.
                handler.post(() -> listener.onSearchError(new ApiError(10004, "search news error.")));
            }
        }
    }
}
