/*
 * Fetches two kinds of remote configuration over HTTP from a production or staging base URL: a
 * global config and a per-host JS config. It also parses their JSON into plain holder classes.
 * Each fetch method can send the last known version tag, so the server may answer 304 to mean
 * nothing changed. On success the fetch returns the raw JSON text, which callers parse separately
 * with parseGlobalConfigData or parseJsConfigData. Both fetches block on OkHttp's execute and send
 * a success or failure analytics event under the same get_js_config event names.
 */
package com.selsarel.main.business.mediadownload;

import android.net.Uri;
import android.text.TextUtils;

import com.welvelix.common.OkHttpClientSingleton;
import com.selsarel.main.business.ConfigHost;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThMediaDownloadApi {

    private static final ThLog gDebug = ThLog.fromClass(ThMediaDownloadApi.class);

    private static final String SERVICE_URL = "https://media-cdn.example";
    private static final String SERVICE_URL_STAGING = "https://media-test.example";
    private static final String CONFIG = "/api/v1/global_config";
    private static final String JS_CONFIG = "/api/v1/js_config";

    /**
     * The staging flag is checked on every request, so switching it takes effect on the next fetch
     * without recreating this object.
     */
    private String getBaseServerUrl() {
        if (ConfigHost.doesUseStagingServer(AppContext.get())) {
            return SERVICE_URL_STAGING;
        } else {
            return SERVICE_URL;
        }
    }

    /**
     * Both fields hold regex source text taken from the m3u8_url_regexp and referrer_url_regexp
     * keys; a missing key gives an empty string.
     */
    public static class M3u8Pattern {
        public String m3u8rUrlRegex;
        public String referrerUrlRegex;
    }

    /**
     * 全局配置解析
     * */
    public static class GlobalConfigData {

        /**
         * 普通 m3u8 正则
         *
         * key 为 host
         * */
        public Map<String, List<M3u8Pattern>> m3u8UrlPatterns;

        // 白名单 非空
        public String[] whitelist;

        /**
         * The server version of this config; callers can send it back as last_version_tag to get a
         * 304 when nothing has changed.
         */
        public String versionTag;
        public String commonJs;

        public String commonJsUrl;
    }

    /**
     * JS 配置解析
     * */
    public static class JsConfigData {
        public JsItemData[] jsItemDataArray;

        /**
         * Parsed from version_tag, so it is an empty string when the key is missing.
         */
        public String versionTag;
    }

    public static class JsItemData {
        public String regexpStr;

        /**
         * jsContent holds inline script text and jsContentUrl holds the js_url value; each is an
         * empty string when its key is absent.
         */
        public String jsContent;
        public String jsContentUrl;
    }

    /**
     * When noChange is true, jsonStr is left null; when noChange is false, jsonStr holds the full
     * response text.
     */
    public static class GlobalConfigRequestResult {
        public boolean noChange;
        public String jsonStr;
    }

    /**
     * Returns null when the input is null or is not valid JSON. A missing whitelist gives an empty
     * array rather than null, and the string fields become empty strings when their keys are
     * absent.
     */
    public GlobalConfigData parseGlobalConfigData(String globalConfigJson) {

        try {
            JSONObject json = new JSONObject(globalConfigJson);

            JSONArray jsonArray = json.optJSONArray("whitelist");
            List<String> whiteListList = new ArrayList<>();
            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString throws for a null entry; the catch below then makes the whole
                    // parse return null.
                    String url = jsonArray.getString(i);
                    whiteListList.add(url);
                }
            }

            GlobalConfigData configData = new GlobalConfigData();

            configData.whitelist = whiteListList.toArray(new String[0]);
            configData.commonJs = json.optString("common_js_content");
            configData.commonJsUrl = json.optString("common_js_url");
            configData.versionTag = json.optString("version_tag");

            JSONObject patternsJson = json.optJSONObject("m3u8_url_pattern");
            // m3u8UrlPatterns stays null when the object is absent, so callers must check it for
            // null before use.
            if (patternsJson != null) {
                configData.m3u8UrlPatterns = parseM3u8Patterns(patternsJson);
            }

            return configData;
        } catch (JSONException | NullPointerException e) {
            gDebug.e(e);
        }

        return null;
    }

    /**
     * Returns a result with noChange set on a 304, and a result with jsonStr on a successful
     * response whose result field is "success". Every other outcome returns null and sends a
     * failure event.
     */
    public GlobalConfigRequestResult getGlobalConfig(String lastVersionTag) {
        Response response = null;

        try {
            OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();
            Uri.Builder uriBuilder = Uri.parse(getBaseServerUrl() + CONFIG).buildUpon();

            if (!TextUtils.isEmpty(lastVersionTag)) {
                uriBuilder.appendQueryParameter("last_version_tag", lastVersionTag);
            }

            String requestUrl = uriBuilder.build().toString();

            gDebug.d("request: " + requestUrl);

            Request request = new Request.Builder()
                    .url(requestUrl)
                    .build();
            response = okHttpClient.newCall(request).execute();

            // A 304 counts as "no change" only when a tag was sent. Without a tag, a 304 fails
            // isSuccessful, because that covers 200 to 299 only, so it is treated as a failure and
            // the method returns null.
            if (!TextUtils.isEmpty(lastVersionTag) && response.code() == 304) {
                gDebug.d("Response Code 304. No Change");

                GlobalConfigRequestResult requestResult = new GlobalConfigRequestResult();
                requestResult.noChange = true;

                return requestResult;
            } else if (!response.isSuccessful()) {
                gDebug.e("isSuccessful is false");
                EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", "isSuccessful is false").build());
                return null;
            }

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                gDebug.e("Response Body is null");
                EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", "Response Body is null").build());
                return null;
            }

            // string() reads the whole body into memory; the response is closed in the finally
            // block on every path, including the early returns.
            String content = responseBody.string();
            gDebug.d("Content: " + content);

            JSONObject jsonObject = new JSONObject(content);
            // An HTTP 200 is not enough: the JSON must also have result equal to "success".
            // Otherwise the content is discarded.
            if (!"success".equals(jsonObject.optString("result"))) {
                gDebug.e("Fetch global config failed:" + content);
                EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", "Fetch global config failed").build());
                return null;
            }


            GlobalConfigRequestResult requestResult = new GlobalConfigRequestResult();
            requestResult.jsonStr = content;

            EasyTracker.getInstance().sendEvent("get_js_config_success_v1", null);

            return requestResult;

        } catch (IOException | JSONException e) {
            // The event's error_code holds the exception's toString text, or "Unknown error" if
            // that text is empty.
            EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", !TextUtils.isEmpty(e.toString()) ? e.toString() : "Unknown error").build());
            gDebug.e(e);
        } finally {
            if (null != response) {
                response.close();
            }
        }

        return null;
    }

    /**
     * Maps each key of the object, treated as a host, to its list of patterns. A key whose value
     * is not an array is skipped. Array entries that are not objects are dropped, so a host whose
     * array holds no objects maps to an empty list.
     */
    private Map<String, List<M3u8Pattern>> parseM3u8Patterns(JSONObject m3u8JsonObject) {
        Map<String, List<M3u8Pattern>> configMap = new HashMap<>();

        // org.json does not guarantee key order, and HashMap does not keep any order either, so
        // entries come out in no fixed order.
        Iterator<String> keys = m3u8JsonObject.keys();

        while (keys.hasNext()) {
            List<M3u8Pattern> m3u8Patterns = new ArrayList<>();

            String host = keys.next();
            JSONArray jsonArray = m3u8JsonObject.optJSONArray(host);
            if (jsonArray == null) {
                continue;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                M3u8Pattern pattern = new M3u8Pattern();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                pattern.m3u8rUrlRegex = jsonObject.optString("m3u8_url_regexp");
                pattern.referrerUrlRegex = jsonObject.optString("referrer_url_regexp");
                m3u8Patterns.add(pattern);
            }

            configMap.put(host, m3u8Patterns);
        }

        return configMap;
    }

    public static class JsConfigRequestResult {
        public boolean noChange;
        public String config;
    }

    /**
     *
     * 用于获取 JS 相关配置
     *
     * */
    public JsConfigRequestResult getJsConfig(String host, String lastVersionTag) {
        // Works like getGlobalConfig, but always sends the host parameter and also rejects an
        // empty body. The returned config holds the raw JSON, which parseJsConfigData turns into a
        // JsConfigData.
        Response response = null;


        try {
            OkHttpClient okHttpClient = OkHttpClientSingleton.getInstance();
            Uri.Builder uriBuilder = Uri.parse(getBaseServerUrl() + JS_CONFIG).buildUpon();
            uriBuilder.appendQueryParameter("host", host);
            if (!TextUtils.isEmpty(lastVersionTag)) {
                uriBuilder.appendQueryParameter("last_version_tag", lastVersionTag);
            }

            String requestUrl = uriBuilder.build().toString();

            gDebug.d("request: " + requestUrl);

            Request request = new Request.Builder()
                    .url(requestUrl)
                    .build();
            response = okHttpClient.newCall(request).execute();

            if (!TextUtils.isEmpty(lastVersionTag) && response.code() == 304) {
                gDebug.d("Response Code 304. No Change");

                JsConfigRequestResult requestResult = new JsConfigRequestResult();
                requestResult.noChange = true;

                return requestResult;
            } else if (!response.isSuccessful()) {
                EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", "isSuccessful is false").build());
                gDebug.e("isSuccessful is false");
                return null;
            }

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                gDebug.e("Response Body is null");
                EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", "Response Body is null").build());
                return null;
            }

            String content = responseBody.string();
            gDebug.d("Content: " + content);
            // This empty-body check is reported with the same "Response Body is null" error code
            // as the missing-body case above.
            if (TextUtils.isEmpty(content)) {
                EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", "Response Body is null").build());
                return null;
            }

            JSONObject jsonObject = new JSONObject(content);
            if (!"success".equals(jsonObject.optString("result"))) {
                gDebug.e("Fetch js failed:" + content);
                EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", "Fetch js failed").build());
                return null;
            }


            JsConfigRequestResult requestResult = new JsConfigRequestResult();
            requestResult.config = content;

            EasyTracker.getInstance().sendEvent("get_js_config_success_v1", null);

            return requestResult;

        } catch (IOException | JSONException e) {
            EasyTracker.getInstance().sendEvent("get_js_config_failed_v1", new EasyTracker.EventParamBuilder().add("error_code", !TextUtils.isEmpty(e.toString()) ? e.toString() : "Unknown error").build());
            gDebug.e(e);
        } finally {
            if (null != response) {
                response.close();
            }
        }

        return null;
    }

    /**
     * Returns null for invalid JSON only if the failure happens before the object is created; it
     * also returns null when data is missing or empty, even if version_tag was present.
     */
    public JsConfigData parseJsConfigData(String jsonStr) {
        gDebug.d("parseJsConfigData: " + jsonStr);

        JsConfigData jsConfigData = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            jsConfigData = new JsConfigData();
            jsConfigData.versionTag = jsonObject.optString("version_tag");

            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (null == jsonArray || jsonArray.length()  == 0) {
                return null;
            }

            List<JsItemData> jsItemDataList = new ArrayList<>();
            for (int i = 0;i < jsonArray.length(); i++) {
                JSONObject tempObj = jsonArray.getJSONObject(i);
                JsItemData jsItemData = new JsItemData();
                jsItemData.regexpStr = tempObj.optString("regexp");
                // Android's optString returns the text "null" for a JSON null value, so that text
                // is turned back into a real null here.
                if ("null".equals(jsItemData.regexpStr)) {
                    jsItemData.regexpStr = null;
                }
                jsItemData.jsContent = tempObj.optString("js_content");
                jsItemData.jsContentUrl = tempObj.optString("js_url");
                jsItemDataList.add(jsItemData);
            }

            jsConfigData.jsItemDataArray = jsItemDataList.toArray(new JsItemData[0]);
        } catch (JSONException | NullPointerException e) {
            gDebug.e(e);
        }


        return jsConfigData;
    }

}
