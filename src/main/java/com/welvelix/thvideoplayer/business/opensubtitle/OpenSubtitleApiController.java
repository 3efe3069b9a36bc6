/*
 * Talks to a remote subtitle REST API. Search builds a GET URL, and a download request posts a
 * small JSON body. Both go through request(), which runs the call synchronously on the shared
 * OkHttp client with this class's timeouts and returns the raw body, or null on any HTTP or
 * network failure. Each public method then parses that body with org.json into model objects. The
 * only state is the optional user-agent provider, which is read on every request.
 */
package com.welvelix.thvideoplayer.business.opensubtitle;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvelix.common.OkHttpClientSingleton;
import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleDownloadInfo;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleSearchItem;
import com.welvelix.thvideoplayer.common.OpenSubtitleUserAgentProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the OpenSubtitles REST API (v1): subtitle search and download-link requests. Every
 * failure (network, HTTP status, JSON) is logged and returned as null.
 */
public class OpenSubtitleApiController {
    private static final ThLog gDebug = ThLog.createCommonLogger("OpenSubtitleApiController");

    /**
     * Endpoint names such as "subtitles" and "download" are appended directly, so the trailing
     * slash must stay.
     */
    private static final String API_BASE_URL = "https://api.opensubtitles.com/api/v1/";
    /**
     * Used for both the connect timeout and the per-read timeout. A stalled call can wait up to 15
     * s to connect and then up to 15 s for each read.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * The search's "type" parameter; its lower-case name is what the API takes.
     */
    public enum Type {
        ALL, MOVIE, EPISODE
    }

    /**
     * When null, no User-Agent header is set by this class.
     */
    @Nullable
    private final OpenSubtitleUserAgentProvider mUserAgentProvider;

    public OpenSubtitleApiController(@Nullable OpenSubtitleUserAgentProvider userAgentProvider) {
        mUserAgentProvider = userAgentProvider;
    }

    /**
     * Searches by query text. Each file of each result becomes one item (file id, file name,
     * language); a null or empty language searches all languages.
     */
    @Nullable
    @WorkerThread
    public List<OpenSubtitleSearchItem> searchSubtitlesSimple(@NonNull String query, @Nullable String language, @NonNull Type type) {
        // appendQueryParameter percent-encodes values, so a query like "the matrix" is sent as
        // "the%20matrix" and an "&" in the text cannot split the parameters.
        Uri.Builder builder = Uri.parse(API_BASE_URL + "subtitles").buildUpon()
                .appendQueryParameter("query", query)
                .appendQueryParameter("type", type.name().toLowerCase());
        // An empty language string is treated the same as null, and the parameter is left out.
        if (language != null && !language.isEmpty()) {
            builder.appendQueryParameter("languages", language);
        }
        // A null body means the call failed in request(), which already logged it.
        String body = request("GET", builder.build().toString(), null);
        if (body == null) {
            return null;
        }
        try {
            // A reply without a "data" array gives an empty list, not null. Callers can tell "no
            // results" (empty list) apart from "failed" (null).
            JSONArray data = new JSONObject(body).optJSONArray("data");
            List<OpenSubtitleSearchItem> items = new ArrayList<>();
            if (data == null) {
                return items;
            }
            for (int i = 0; i < data.length(); i++) {
                // Results without attributes or files are skipped one by one. An array element
                // that is not a JSON object throws instead, and the whole parse returns null.
                JSONObject attributes = data.getJSONObject(i).optJSONObject("attributes");
                if (attributes == null) {
                    continue;
                }
                // The result's language is shared by all of its files. It is "" when absent.
                String itemLanguage = attributes.optString("language", "");
                JSONArray files = attributes.optJSONArray("files");
                if (files == null) {
                    continue;
                }
                for (int j = 0; j < files.length(); j++) {
                    JSONObject file = files.getJSONObject(j);
                    // A missing file_id becomes 0, and the fourth argument is always 0 here. One
                    // result in "en" with two files yields two items, both tagged "en".
                    items.add(new OpenSubtitleSearchItem(file.optInt("file_id"), file.optString("file_name", ""), itemLanguage, 0));
                }
            }
            return items;
        } catch (Exception e) {
            gDebug.e("Failed to parse search result", e);
            return null;
        }
    }

    /**
     * Asks for the download link of one subtitle file. The answer also carries the file name and
     * the download quota (requests made, requests remaining).
     */
    @Nullable
    @WorkerThread
    public OpenSubtitleDownloadInfo requestDownloadWithExpire(@NonNull String fileId) {
        String body;
        // The API takes a numeric file id, so "12345" is sent as {"file_id":12345}. A non-numeric
        // or out-of-int-range string throws in parseInt and ends in the catch below.
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("file_id", Integer.parseInt(fileId));
            body = request("POST", API_BASE_URL + "download", requestBody.toString());
        } catch (Exception e) {
            gDebug.e("Invalid file id: " + fileId, e);
            return null;
        }
        if (body == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            OpenSubtitleDownloadInfo info = new OpenSubtitleDownloadInfo();
            // Missing fields become "" or 0. An absent link therefore still returns an info
            // object, with an empty download URL, rather than null.
            info.setDownloadUrl(json.optString("link", ""));
            info.setFileName(json.optString("file_name", ""));
            info.setRequests(json.optInt("requests"));
            info.setRemaining(json.optInt("remaining"));
            return info;
        } catch (Exception e) {
            gDebug.e("Failed to parse download result", e);
            return null;
        }
    }

    /** Sent through the app's shared HTTP client (OkHttpClientSingleton), with this API's timeouts. */
    @Nullable
    private String request(@NonNull String method, @NonNull String url, @Nullable String jsonBody) {
        // Accept is always JSON. GET calls pass a null body. A POST string body is wrapped as
        // application/json, and OkHttp encodes it as UTF-8 since the type names no charset.
        Request.Builder builder = new Request.Builder().url(url).header("Accept", "application/json")
                .method(method, jsonBody == null ? null : RequestBody.create(MediaType.get("application/json"), jsonBody));
        if (mUserAgentProvider != null) {
            // The provider is asked on every call, so a changed user agent takes effect on the
            // next request.
            builder.header("User-Agent", mUserAgentProvider.buildUserAgent());
        }
        // newBuilder() makes a client that shares the singleton's connection pool and dispatcher
        // but has these timeouts. The singleton itself is left unchanged.
        OkHttpClient client = OkHttpClientSingleton.getInstance().newBuilder()
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS).readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS).build();
        // try-with-resources closes the response on every path, including the early non-success
        // return, which releases the connection.
        try (Response response = client.newCall(builder.build()).execute()) {
            // Any status outside 200–299, such as 401 or 429, is logged with its code. The body is
            // not read.
            if (!response.isSuccessful()) {
                gDebug.e(method + " " + url + " failed, HTTP " + response.code());
                return null;
            }
            // string() reads the whole body into memory and decodes it.
            return response.body().string();
        } catch (Exception e) {
            // Timeouts and connection errors land here. The logged URL includes the search query
            // text.
            gDebug.e(method + " " + url + " failed", e);
            return null;
        }
    }
}
