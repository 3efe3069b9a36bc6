package app.news;

import androidx.annotation.NonNull;

import app.callbacks.DeferredRunnable;
import app.ui.listeners.BackgroundTaskRunnable2;

import com.applovin.impl.ta_2;
import com.ironsource.rh_2;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchPresenter;

import newsmodel.SearchSuggestionsResponse;

import java.io.IOException;
import java.util.List;

/**
 * 处理搜索新闻列表请求的响应回调。
 */
public final class NewsSearchCallback implements okhttp3.Callback {

    public final NewsSearchPresenter.SuggestionsCallback callback;
        public final NewsApiClient presenter;

        public NewsSearchCallback(NewsApiClient presenter, NewsSearchPresenter.SuggestionsCallback callback) {
            this.presenter = presenter;
            this.callback = callback;
        }

    @Override
    public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        NewsApiClient.logger.error(null, e);
        // Network failures are forwarded to the callback on the main thread.
        presenter.mainHandler.post(new ta_2(2, callback, e));
    }

    @Override
    public void onResponse(@NonNull okhttp3.Call call, @NonNull okhttp3.Response response) throws IOException {
        // The response is closed after the body string is consumed.
        try (response) {
            NewsApiClient.logger.info("request search news top list success.");
            if (response.isSuccessful()) {
                okhttp3.ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    // An HTTP success with no body is treated as an error.
                    presenter.mainHandler.post(new DeferredRunnable(callback, 1));
                } else {
                    String responseStr = responseBody.string();
                    NewsApiClient.logResponseBody(presenter, "requestNewsSearchSuggestionsList", responseStr);
                    SearchSuggestionsResponse searchNewsListResponse = (SearchSuggestionsResponse) NewsApiClient.parseJson(presenter, responseStr, SearchSuggestionsResponse.class, "requestNewsSearchSuggestionsList");
                    if (searchNewsListResponse != null) {
                        // The HTTP status is checked again after parsing; only 200 yields
                        // suggestions.
                        int resultCode = response.code();
                        String resultMsg = response.message();
                        if (resultCode == 200) {
                            // A null suggestion list becomes a non-null list so the UI can bind it
                            // directly.
                            List searchNewsList = NewsApiClient.nonNullList(presenter, searchNewsListResponse.getSuggestions());
                            // Type 0 makes TaskRunnable discard the result if a newer search has
                            // started.
                            presenter.mainHandler.post(new TaskRunnable(0, callback, searchNewsList));
                        } else {
                            presenter.mainHandler.post(new NewsSearchErrorRunnable(callback, resultCode, resultMsg));
                        }
                    } else {
                        // JSON that fails to parse is reported through its own error path.
                        presenter.mainHandler.post(new rh_2(callback, 3));
                    }
                }
            } else {
                presenter.mainHandler.post(new BackgroundTaskRunnable2(callback, 1));
            }
        }
    }
}
