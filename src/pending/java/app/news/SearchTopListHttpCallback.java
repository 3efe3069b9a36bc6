package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.applovin.impl.hf_2;
import com.ironsource.hh_2;
import com.ironsource.jh_2;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchPresenter;

import java.io.IOException;
import java.util.ArrayList;

import app.callbacks.TaggedTask;
import async.ExceptionRunnable;
import okhttp3.Call;
import app.callback4.Callback;
import http.Response;
import okhttp3.ResponseBody;

/**
 * Handles the search top list response. All results are posted to the client's main handler.
 */
public final class SearchTopListHttpCallback implements Callback {
    public final NewsSearchPresenter.SearchTopListCallback callback;
    public final NewsApiClient presenter;

    public SearchTopListHttpCallback(NewsApiClient apiClient, NewsSearchPresenter.SearchTopListCallback searchTopListCallback) {
        this.presenter = apiClient;
        this.callback = searchTopListCallback;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        NewsApiClient.logger.error(null, iOException);
        this.presenter.mainHandler.post(new hf_2(2, this.callback, iOException));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        NewsApiClient newsApiClient = this.presenter;
        // Taken before the try, so every branch below posts through the same handler.
        Handler handler = newsApiClient.mainHandler;
        try {
            NewsApiClient.logger.debug("request search news top list success.");
            boolean isSuccessful = response.isSuccessful();
            NewsSearchPresenter.SearchTopListCallback searchTopListCallback = this.callback;
            if (!isSuccessful) {
                handler.post(new jh_2(searchTopListCallback, 1));
            } else {
                ResponseBody responseBody = response.body;
                if (responseBody == null) {
                    handler.post(new TaggedTask(searchTopListCallback, 2));
                } else {
                    String string = responseBody.string();
                    NewsApiClient.logResponseBody(newsApiClient, "requestNewsSearchTopList", string);
                    try {
                        // Parsing runs before the status code is checked. A parse exception is
                        // reported as an exception even when the code is not 200.
                        ArrayList parseSuggestions = NewsApiClient.parseSuggestions(newsApiClient, string);
                        int code = response.code;
                        String str = response.message;
                        NewsApiClient.logger.debug("==> code:" + code + ",message:" + str);
                        // This compares the HTTP status with 200, not a 200000 body code.
                        // isSuccessful already held, so any other 2xx is forwarded with its code
                        // and message.
                        if (200 == code) {
                            // Type 0 of SearchTopListTask drops this list if a newer request has
                            // started meanwhile.
                            handler.post(new SearchTopListTask(0, searchTopListCallback, parseSuggestions));
                        } else {
                            handler.post(new hh_2(code, str, 1, searchTopListCallback));
                        }
                    } catch (Exception e) {
                        handler.post(new ExceptionRunnable(1, searchTopListCallback, e));
                    }
                }
            }
        } catch (Throwable th) {
            try {
                response.close();
            } catch (Throwable closeError) {
                th.addSuppressed(closeError);
            }
            throw th;
        }
        response.close();
    }
}
