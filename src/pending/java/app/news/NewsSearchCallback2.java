package app.news;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.applovin.impl.aa_2;
import com.applovin.impl.z9_2;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchResultPresenter;

import app.news.model.NewsSearchResponse;
import app.tasks2.DeferredTask;
import app.tasks2.SearchErrorTask;
import app.tasks2.SearchResultUpdateTask;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Search request callback; every result, error or success, is posted to the main handler so the
 * listener runs on the main thread.
 */
public final class NewsSearchCallback2 implements Callback {
    public final NewsApiClient presenter;
    public final NewsSearchResultPresenter.SearchListener listener;

    public NewsSearchCallback2(NewsApiClient presenter, NewsSearchResultPresenter.SearchListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        // Mode 0 of SearchResultRunnable carries a transport failure; the exception goes to the
        // listener with it.
        this.presenter.mainHandler.post(new SearchResultRunnable(0, this.listener, e));
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

        // The response is closed on every path, including the early return for an empty body.
        try (response) {
            NewsApiClient apiClient = this.presenter;
            Handler handler = apiClient.mainHandler;
            boolean isSuccess = response.isSuccessful();

            NewsApiClient.logger.info("request news search response,response state:" + isSuccess);
            NewsSearchResultPresenter.SearchListener listener = this.listener;
            if (isSuccess) {
                ResponseBody body = response.body();
                if (body == null) {
                    handler.post(new SearchErrorTask(listener,1));
                    return;
                }


                // string() reads the whole body and can be called only once; it can throw
                // IOException, which leaves this method.
                String json = body.string();
                NewsSearchResponse parseResult = null;

                try {
                    // 调用 NewsApiClient.parseJson
                    parseResult = (NewsSearchResponse) NewsApiClient.parseJson(apiClient, json, NewsSearchResponse.class, "requestNewsSearchList");
                    if (parseResult != null) {
                        int responseState = response.code();
                        String responseMsg = response.message();
                        // This is always true inside the isSuccessful branch when the server
                        // answers 200; another 2xx code is reported as an error with the status
                        // and message.
                        if (responseState == 200) {
                            // Wraps the list so the listener never gets null when the payload has
                            // no list.
                            List nonNullList = NewsApiClient.nonNullList(apiClient, parseResult.getList());
                            handler.post(new SearchResultUpdateTask(1, listener, nonNullList));
                        } else {
                            handler.post(new SearchResultErrorRunnable(listener, responseState, responseMsg));
                        }
                    } else {
                        // A null parse result and a parse exception go out with different codes (1
                        // and 2), and an HTTP failure with 3.
                        handler.post(new DeferredTask(listener,1));
                    }
                } catch (Exception e) {
                    handler.post(new z9_2(listener,2));

                }
            } else {
                handler.post(new aa_2(listener,3));
            }
        }
    }
}
