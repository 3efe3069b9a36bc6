/*
 * Builds and sends one page of a signed news search for the result presenter, replacing any
 * request still in flight. run takes a new number from the presenter's searchSeq and cancels and
 * clears currentRequest. It then builds the URL and the signature map from the same values and
 * enqueues the call with a SearchResultCallback that holds that number, the page and the type.
 * Without network it instead posts a 10002 "no network." error to that callback on the UI thread.
 * The new call, or null when offline, is stored in currentRequest for the next run to cancel.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.news.NewsApiClient;
import app.news.NewsSearchCallback2;

import news.NewsSignUtils;

import com.welvelix.common.AppContext;

import app.tasks2.RequestCall;
import error.ApiError;

import java.util.HashMap;
import java.util.Locale;

public final class SimilarNewsSearchTask implements Runnable {
    public final NewsSearchResultPresenter presenter;
    public final String query;
    public final String type;
    public final int page;
    public final Context context;

    public SimilarNewsSearchTask(final NewsSearchResultPresenter presenter, final String query, final String type, final int page, final Context context) {
        this.presenter = presenter;
        this.query = query;
        this.type = type;
        this.page = page;
        this.context = context;
    }

    @Override
    public final void run() {
        // This is incremented before anything else, so every run, online or offline, gets its own
        // id, which is handed to the callback.
        final int requestId = this.presenter.searchSeq.incrementAndGet();
        RequestCall call = null;
        // Cancel the previous search before starting a new one.
        if (this.presenter.currentRequest != null) {
            this.presenter.currentRequest.cancel();
            this.presenter.currentRequest = null;
        }
        String countryCode = Locale.getDefault().getCountry();
        // An empty default-locale country, as with a language-only locale, falls back to "us". The
        // same value goes into both the URL and the signed map.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "us";
        }
        final String languageCode = Locale.getDefault().getLanguage();
        final SearchResultCallback callback = new SearchResultCallback(this.presenter, requestId, this.page, this.type);
        if (NewsSignUtils.isNetworkAvailable(this.context)) {
            final NewsApiClient client = NewsApiClient.getInstance();
            NewsApiClient.logger.debug("==> start request search news");
            // Whole seconds: 12345678 ms gives 12345. The one value is reused in the URL and in
            // the map so that both carry the same timestamp.
            final long timestamp = System.currentTimeMillis() / 1000L;
            final Uri.Builder builder = Uri.parse(NewsApiClient.getBaseUrl(this.context).concat("news/search")).buildUpon();
            builder.appendQueryParameter("country", countryCode).appendQueryParameter("language", languageCode)
                    .appendQueryParameter("limit", String.valueOf(50))
                    .appendQueryParameter("timestamp", String.valueOf(timestamp))
                    .appendQueryParameter("page", String.valueOf(this.page)).appendQueryParameter("q", String.valueOf(this.query));
            // type is added only when it is non-empty. A null or empty type leaves the parameter
            // out of both the URL and the signed map.
            if (!TextUtils.isEmpty(this.type)) {
                builder.appendQueryParameter("type", this.type);
            }
            NewsApiClient.addCommonQueryParams(builder);
            final String url = builder.build().toString();
            NewsApiClient.logger.debug("generateSimilarNewsRequestCall url = " + url);
            // The same parameters are signed and sent in the signature header.
            final HashMap<String, String> params = new HashMap<>();
            params.put("country", countryCode);
            params.put("language", languageCode);
            params.put("limit", String.valueOf(50));
            params.put("timestamp", String.valueOf(timestamp));
            params.put("page", String.valueOf(this.page));
            params.put("q", String.valueOf(this.query));
            if (!TextUtils.isEmpty(this.type)) {
                params.put("type", this.type);
            }
            // This pairs with addCommonQueryParams above. Each entry in the map mirrors a URL
            // parameter, so a parameter added to one belongs in the other too.
            NewsApiClient.addCommonParamsToMap(params);
            final okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(url);
            requestBuilder.addHeader("DC-Signature", NewsSignUtils.generateSignature(params));
            final okhttp3.Call httpCall = client.httpClient.newCall(requestBuilder.build());
            httpCall.enqueue(new NewsSearchCallback2(client, callback));
            call = new RequestCall(httpCall);
        }
        else {
            AppContext.runOnUiThread(() -> callback.onSearchError(new ApiError(10002, "no network.")));
        }
        // This is assigned after enqueueing. An offline run stores null here, so the next run has
        // nothing to cancel.
        this.presenter.currentRequest = call;
    }
}
