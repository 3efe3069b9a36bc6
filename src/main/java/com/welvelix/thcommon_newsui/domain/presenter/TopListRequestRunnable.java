/*
 * Runs one of two jobs chosen by taskType. Type 0 starts a signed top-list keyword request: it
 * bumps suggestionSeq, cancels and replaces suggestionRequest, and enqueues an OkHttp call whose
 * result goes to a SearchTopListCallback tagged with the new sequence number. When offline it
 * sends a 10002 error to that callback instead. Any other type treats target as an
 * ImportVideosPresenter and payload as a list of videos to show in that presenter's view.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.news.NewsApiClient;
import app.news.SearchTopListHttpCallback;
import error.ApiError;
import com.selsarel.main.ui.presenter.ImportVideosPresenter;
import app.view.callback.BaseView;
import news.NewsSignUtils;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.tasks2.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class TopListRequestRunnable implements Runnable {
    /**
     * 0 means a top-list request, with a NewsSearchPresenter as target and a Context as payload;
     * any other value selects the video-list branch, with an ImportVideosPresenter and an
     * ArrayList.
     */
    public final int taskType;
    public final Object target;
    public final Object payload;

    public TopListRequestRunnable(int i, Object target, Object payload) {
        this.taskType = i;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = taskType;
        Object payloadObject = payload;
        Object targetObject = target;
        switch (i) {
            case 0:
                NewsSearchPresenter newsSearchPresenter = (NewsSearchPresenter) targetObject;
                Context context = (Context) payloadObject;
                // suggestionSeq and suggestionRequest are shared with SuggestionsRequestRunnable,
                // so either kind of request cancels a pending request of the other kind.
                final int requestId = newsSearchPresenter.suggestionSeq.incrementAndGet();
                RequestCall call = null;
                if (newsSearchPresenter.suggestionRequest != null) {
                    newsSearchPresenter.suggestionRequest.cancel();
                    newsSearchPresenter.suggestionRequest = null;
                }
                // An empty country defaults to "us"; the language is used exactly as the locale
                // returns it.
                String country = Locale.getDefault().getCountry();
                if (TextUtils.isEmpty(country)) {
                    country = "us";
                }
                if (TextUtils.isEmpty(country)) {
                    country = "us";
                }
                final String language = Locale.getDefault().getLanguage();
                final SearchTopListCallback callback =
                        new SearchTopListCallback(newsSearchPresenter, requestId);
                if (NewsSignUtils.isNetworkAvailable(context)) {
                    NewsApiClient apiClient = NewsApiClient.getInstance();
                    Logger2 apiLogger = NewsApiClient.logger;
                    apiLogger.info("==> start request search news top list");
                    // Whole seconds, for example 98_765 ms gives 98.
                    long timestamp = System.currentTimeMillis() / 1000L;
                    // The same parameters as the suggestions request, without q.
                    Uri.Builder builder = Uri.parse(NewsApiClient.getBaseUrl(context).concat("news/keyword/top_list")).buildUpon();
                    builder.appendQueryParameter("country", country).appendQueryParameter("language", language)
                            .appendQueryParameter("timestamp", String.valueOf(timestamp));
                    NewsApiClient.addCommonQueryParams(builder);
                    String url = builder.build().toString();
                    apiLogger.info("generateSearchTopListRequestUri url = " + url);
                    // The signed map must list the same country, language and timestamp as the
                    // URL; a query parameter added only to the URL is left out of the DC-Signature
                    // value.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country", country);
                    params.put("language", language);
                    params.put("timestamp", String.valueOf(timestamp));
                    NewsApiClient.addCommonParamsToMap(params);
                    okhttp3.OkHttpClient httpClient = apiClient.httpClient;
                    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                    requestBuilder.url(url);
                    requestBuilder.addHeader("DC-Signature", NewsSignUtils.sign(params));
                    okhttp3.Call httpCall = httpClient.newCall(requestBuilder.build());
                    // SearchTopListHttpCallback receives both the client and the tagged callback.
                    httpCall.enqueue(new SearchTopListHttpCallback(apiClient, callback));
                    call = new RequestCall(httpCall);
                } else {
                    AppContext.execute(() -> callback.onTopListError(new ApiError(10002, "no network.")));
                }
                // Null when offline, so nothing is left to cancel later.
                newsSearchPresenter.suggestionRequest = call;
                return;
            default:
                ImportVideosPresenter importVideosPresenter = (ImportVideosPresenter) targetObject;
                ArrayList arrayList = (ArrayList) payloadObject;
                // A null view drops the list.
                final BaseView view = importVideosPresenter.view;
                if (view != null) {
                    view.showVideos(arrayList);
                }
                return;
        }
    }
}
