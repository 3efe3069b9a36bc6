/*
 * Each run increments suggestionSeq, cancels any pending request, and builds both the URL and a
 * matching parameter map from the locale, a seconds timestamp and the query. It signs the map into
 * a header and enqueues an OkHttp call whose result goes to a SearchSuggestionCallback carrying
 * the new sequence number. Without network it sends a 10002 error to that same callback. The
 * resulting handle, or null, is stored on NewsSearchPresenter so the next request can cancel it.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.news.NewsApiClient;
import app.news.NewsSearchCallback;
import error.ApiError;
import news.NewsSignUtils;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.tasks2.RequestCall;

import java.util.HashMap;
import java.util.Locale;

/**
 * Requests the search suggestions for a query (taskType 0).
 */
public final class SuggestionsRequestRunnable implements Runnable {
    /**
     * Always 0 from the only constructor, so run always takes the suggestion branch.
     */
    public final int taskType;
    public final Object target;
    public final String query;
    /**
     * Held as Object and cast back to Context in run.
     */
    public final Object context;


    public SuggestionsRequestRunnable(NewsSearchPresenter presenter,
                                      String query,
                                      Context context) {
        this.taskType = 0;
        this.target = presenter;
        this.query = query;
        this.context = context;
    }

    @Override
    public final void run() {
        int i = taskType;
        Object targetObject = target;
        String queryText = query;
        Object contextObject = context;
        switch (i) {
            case 0:
                NewsSearchPresenter newsSearchPresenter = (NewsSearchPresenter) targetObject;
                Context requestContext = (Context) contextObject;
                // Incremented first, so this request's id is higher than that of every earlier
                // request, including the one cancelled just below.
                final int requestId = newsSearchPresenter.suggestionSeq.incrementAndGet();
                RequestCall call = null;
                // suggestionRequest is shared with TopListRequestRunnable, so starting suggestions
                // also cancels a pending top-list request, and the reverse.
                if (newsSearchPresenter.suggestionRequest != null) {
                    newsSearchPresenter.suggestionRequest.cancel();
                    newsSearchPresenter.suggestionRequest = null;
                }
                String country = Locale.getDefault().getCountry();
                if (TextUtils.isEmpty(country)) {
                    country = "us";
                }
                if (TextUtils.isEmpty(country)) {
                    country = "us";
                }
                // Unlike country, an empty language gets no default and is sent as is.
                final String language = Locale.getDefault().getLanguage();
                final SearchSuggestionCallback callback =
                        new SearchSuggestionCallback(newsSearchPresenter, requestId);
                if (NewsSignUtils.isNetworkAvailable(requestContext)) {
                    NewsApiClient apiClient = NewsApiClient.getInstance();
                    Logger2 apiLogger = NewsApiClient.logger;
                    apiLogger.info("==> start request search news suggestions list");
                    // Whole seconds, for example 12_345 ms gives 12; the same string goes into
                    // both the query and the signed map.
                    long timestamp = System.currentTimeMillis() / 1000L;
                    Uri.Builder builder = Uri.parse(NewsApiClient.getBaseUrl(requestContext).concat("news/keyword/suggestions")).buildUpon();
                    builder.appendQueryParameter("country", country).appendQueryParameter("language", language)
                            .appendQueryParameter("timestamp", String.valueOf(timestamp)).appendQueryParameter("q", queryText);
                    // The URL and the signed map get their common parameters from two separate
                    // helpers.
                    NewsApiClient.addCommonQueryParams(builder);
                    String url = builder.build().toString();
                    apiLogger.info("generateSearchSuggestionsRequestUri url = " + url);
                    // The map repeats country, language, timestamp and q, because
                    // NewsSignUtils.sign sees only this map and not the URL.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("country", country);
                    params.put("language", language);
                    params.put("timestamp", String.valueOf(timestamp));
                    params.put("q", queryText);
                    NewsApiClient.addCommonParamsToMap(params);
                    okhttp3.OkHttpClient httpClient = apiClient.httpClient;
                    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                    requestBuilder.url(url);
                    requestBuilder.addHeader("DC-Signature", NewsSignUtils.sign(params));
                    okhttp3.Call httpCall = httpClient.newCall(requestBuilder.build());
                    // The call is enqueued, so it runs asynchronously; wrapping it in RequestCall
                    // gives the presenter a handle it can cancel.
                    httpCall.enqueue(new NewsSearchCallback(apiClient, callback));
                    call = new RequestCall(httpCall);
                } else {
                    // Without network the 10002 error goes to the same callback through
                    // AppContext.execute, and no HTTP call is made.
                    AppContext.execute(() -> callback.onSuggestionError(new ApiError(10002, "no network.")));
                }
                // Stays null when offline, so the next request finds nothing to cancel.
                newsSearchPresenter.suggestionRequest = call;
                return;
            default:
                return;
        }
    }
}
