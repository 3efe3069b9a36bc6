/*
 * Handles the reply to a search top-list request and reports the outcome to a
 * SearchTopListCallback through the NewsApiClient's main-thread handler. A network failure becomes
 * ApiError 10001 with the exception's message. An HTTP error becomes 10004, and a missing body
 * becomes 10003. Otherwise the body is logged and parsed into suggestions. Only HTTP code 200
 * delivers the list; another success code or a parse exception is reported as an error.
 */
package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.domain.presenter.SearchTopListCallback;

import error.ApiError;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class SearchTopListHttpCallback implements Callback {
    public final SearchTopListCallback callback;
    public final NewsApiClient presenter;

    public SearchTopListHttpCallback(NewsApiClient apiClient, SearchTopListCallback searchTopListCallback) {
        this.presenter = apiClient;
        this.callback = searchTopListCallback;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        NewsApiClient.logger.error(null, iOException);
        // A null exception message is sent as "", so the ApiError always carries a non-null text.
        this.presenter.mainHandler.post(() -> this.callback.onTopListError(new ApiError(10001, iOException.getMessage() == null ? "" : iOException.getMessage())));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        NewsApiClient newsApiClient = this.presenter;
        // The handler is taken before the try block so that every branch, including the
        // parse-error catch, posts through the same handler.
        Handler handler = newsApiClient.mainHandler;
        try {
            NewsApiClient.logger.debug("request search news top list success.");
            boolean isSuccessful = response.isSuccessful();
            SearchTopListCallback searchTopListCallback = this.callback;
            if (!isSuccessful) {
                handler.post(() -> searchTopListCallback.onTopListError(new ApiError(10004, "search news error.")));
            } else {
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    handler.post(() -> searchTopListCallback.onTopListError(new ApiError(10003, "search news response body is empty")));
                } else {
                    String string;
                    try {
                        // A body read error is treated like a network failure; the response is
                        // closed here because the return skips the final close.
                        string = responseBody.string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        response.close();
                        return;
                    }
                    // The raw body is logged before parsing, so a reply that fails to parse is
                    // still visible in the debug log.
                    NewsApiClient.logResponseBody(newsApiClient, "requestNewsSearchTopList", string);
                    try {
                        // Parsing happens before the status check, so a parse exception is
                        // reported as 10005 even if the code is not 200.
                        ArrayList parseSuggestions = NewsApiClient.parseSuggestions(newsApiClient, string);
                        int code = response.code();
                        String message = response.message();
                        NewsApiClient.logger.debug("==> code:" + code + ",message:" + message);
                        // isSuccessful already admitted every 2xx code, so this check filters the
                        // rest. For example, a 204 reply reaches here and is reported as
                        // ApiError(204, its message) instead of an empty list.
                        if (200 == code) {
                            handler.post(() -> searchTopListCallback.onTopListLoaded(parseSuggestions));
                        } else {
                            handler.post(() -> searchTopListCallback.onTopListError(new ApiError(code, message)));
                        }
                    } catch (Exception e) {
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than failing.
                        handler.post(() -> searchTopListCallback.onTopListError(new ApiError(10005, String.valueOf(e.getMessage()))));
                    }
                }
            }
        } catch (Throwable throwable) {
            // Closes the response on any throwable and attaches a close failure as suppressed
            // before rethrowing.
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
