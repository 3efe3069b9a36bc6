package com.welvelix.thvideoplayer.business.opensubtitle;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleDownloadInfo;
import com.welvelix.thvideoplayer.business.opensubtitle.model.OpenSubtitleSearchItem;
import com.welvelix.thvideoplayer.common.OpenSubtitleUserAgentProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the OpenSubtitles REST API (v1): subtitle search and download-link requests. Every
 * failure (network, HTTP status, JSON) is logged and returned as null.
 */
public class OpenSubtitleApiController {
    private static final ThLog gDebug = ThLog.createCommonLogger("OpenSubtitleApiController");

    private static final String API_BASE_URL = "https://api.opensubtitles.com/api/v1/";
    private static final int TIMEOUT_MS = 15000;

    /**
     * The search's "type" parameter; its lower-case name is what the API takes.
     */
    public enum Type {
        ALL, MOVIE, EPISODE
    }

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
        Uri.Builder builder = Uri.parse(API_BASE_URL + "subtitles").buildUpon()
                .appendQueryParameter("query", query)
                .appendQueryParameter("type", type.name().toLowerCase());
        if (language != null && !language.isEmpty()) {
            builder.appendQueryParameter("languages", language);
        }
        String body = request("GET", builder.build().toString(), null);
        if (body == null) {
            return null;
        }
        try {
            JSONArray data = new JSONObject(body).optJSONArray("data");
            List<OpenSubtitleSearchItem> items = new ArrayList<>();
            if (data == null) {
                return items;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject attributes = data.getJSONObject(i).optJSONObject("attributes");
                if (attributes == null) {
                    continue;
                }
                String itemLanguage = attributes.optString("language", "");
                JSONArray files = attributes.optJSONArray("files");
                if (files == null) {
                    continue;
                }
                for (int j = 0; j < files.length(); j++) {
                    JSONObject file = files.getJSONObject(j);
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

    @Nullable
    private String request(@NonNull String method, @NonNull String url, @Nullable String jsonBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (mUserAgentProvider != null) {
                connection.setRequestProperty("User-Agent", mUserAgentProvider.buildUserAgent());
            }
            if (jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                gDebug.e(method + " " + url + " failed, HTTP " + code);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                return buffer.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            gDebug.e(method + " " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
