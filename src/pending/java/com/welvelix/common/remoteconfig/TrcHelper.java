/*
 * Holds remote configuration as one static JSON object and serves typed lookups from it. init
 * loads the object from the cached content (or, failing that, from a raw default resource), may
 * fetch from the server, and then decides whether to report ready. forceRefresh sends the request
 * built from the InitParamsCallback. On success it stores the config id, content and time in
 * TrcCache, swaps in the new data and notifies the ThinkRemoteConfigCallback on the main thread.
 * All state is static and shared, so init must run before any getter, refresh or fetch.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RawRes;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrcHelper {

    private static final ThLog gDebug = ThLog.createCommonLogger("TrcHelper");

    /**
     * Throttle window used by init: 12 * 60 * 60 * 1000 = 43,200,000 ms (12 hours).
     */
    private static final long REFRESH_PERIOD_WHEN_INIT = 12 * 60 * 60 * 1000;
    /**
     * Throttle window used by refresh: 15 * 60 * 1000 = 900,000 ms (15 minutes).
     */
    private static final long REFRESH_PERIOD = 15 * 60 * 1000;

    /**
     * Only read by init and by the success callback, so it must be set before init to change when
     * onReady fires.
     */
    private static boolean sOnReadyWhenFirstNetFetch = false;

    private static Context gAppContext;
    private static InitParamsCallback gParamsCallback;
    private static ThinkRemoteConfigCallback gCallback;
    /**
     * Current configuration. It is null until loadData runs, and isReady is defined by it alone,
     * not by sIsReady.
     */
    private static JSONObject gData;
    /**
     * Records whether onReady has been delivered, so the fetch callback fires onReady at most
     * once. It is volatile because the main-thread callback reads and writes it.
     */
    private static volatile boolean sIsReady = false;

    /**
     * true 代表第一次联网获取配置成功之后就返回 true<br>
     * false 只代表本地缓存获取到才返回true
     *
     * @param enabled 是否需要根据第一次联网获取配置成功才返回 ready true
     */
    public static void setOnReadyWhenFirstNetFetch(boolean enabled) {
        sOnReadyWhenFirstNetFetch = enabled;
    }

    public static boolean isOnReadyWhenFirstNetFetch() {
        return sOnReadyWhenFirstNetFetch;
    }

    /**
     * 获取真实使用的 key，测试模式下若存在 test_ 前缀的 key 则使用它
     *
     * @param key 配置参数名称
     * @return 配置参数名称
     */
    private static String getRealKey(String key) {
        // Example: in test mode, key "ad_enabled" resolves to "test_ad_enabled" when that key
        // exists in gData, and otherwise stays "ad_enabled".
        if (AppRemoteConfigHost.isTestEnabled(gAppContext)) {
            String testKey = "test_" + key;
            if (isKeyExist(testKey)) {
                return testKey;
            }
        }

        return key;
    }

    private static boolean isKeyExist(String key) {
        return gData != null && gData.has(key);
    }

    public static void init(Context context, InitParamsCallback paramCallback, ThinkRemoteConfigCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
        }

        gAppContext = context;
        gParamsCallback = paramCallback;
        gCallback = callback;

        // Must come before refreshIfNotIn. forceRefresh does nothing unless gData is non-null, and
        // loadData always leaves gData non-null.
        loadData();

        refreshIfNotIn(REFRESH_PERIOD_WHEN_INIT);

        // 只有在完全ready 或者 本地 有缓存数据，那么可以回调 isReady 为 true
        if (gCallback != null) {
            // Reports ready at once unless waiting for the first network fetch was requested. In
            // that case any cached content is enough, and without cache onReady is deferred to the
            // first successful fetch.
            if (!sOnReadyWhenFirstNetFetch || TrcCache.getConfigContent(gAppContext) != null) {
                sIsReady = true;
                gCallback.onReady();
            }
        }
    }

    public static void setTrackStatus(boolean enabled) {
        TrcApi.setTrackStatus(enabled);
    }

    public static long getLong(String key, long defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getLong. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }

        key = getRealKey(key);
        // The opt* calls return defaultValue when the key is absent or its value cannot be coerced
        // to the requested type.
        return gData.optLong(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getDouble. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }

        key = getRealKey(key);
        return gData.optDouble(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getInt. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }

        key = getRealKey(key);
        return gData.optInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getString. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }

        key = getRealKey(key);
        return gData.optString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getBoolean. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }

        key = getRealKey(key);
        return gData.optBoolean(key, defaultValue);
    }

    /**
     * Returns defaultValue when the key is missing or its value is not a JSON object. It reads
     * gData without the isReady guard, so it relies on init having loaded data.
     */
    public static JSONObject getJsonObject(String key, JSONObject defaultValue) {
        key = getRealKey(key);
        JSONObject result = gData.optJSONObject(key);
        if (result == null) {
            return defaultValue;
        } else {
            return result;
        }
    }

    public static JSONArray getJsonArray(String key, JSONArray defaultValue) {
        key = getRealKey(key);
        JSONArray result = gData.optJSONArray(key);
        if (result == null) {
            return defaultValue;
        } else {
            return result;
        }
    }

    public static void refresh() {
        if (!isReady()) {
            gDebug.e("Not inited. Do nothing when refresh");
            return;
        }

        // A fetch is forced when the host enables it or no refresh time was ever stored (value <=
        // 0). Otherwise the 15-minute throttle applies.
        if (AppRemoteConfigHost.isForceRefreshEnabled(gAppContext) || TrcCache.getLastRefreshTime(gAppContext) <= 0) {
            forceRefresh();
        } else {
            refreshIfNotIn(REFRESH_PERIOD);
        }
    }

    public static long getVersionId() {
        if (!isReady()) {
            gDebug.e("Not inited. Return null as config id");
            return 0L;
        }

        // Goes through getLong, so in test mode a "test_com_VersionId" key takes precedence.
        return TrcHelper.getLong("com_VersionId", 0);
    }

    public static String getConfigId() {
        if (!isReady()) {
            gDebug.e("Not inited. Return null as config id");
            return null;
        }

        // Returns the id stored by the last successful fetch, not one derived from gData.
        return TrcCache.getLastConfigId(gAppContext);
    }

    public static String getCachedConfigContent() {
        if (!isReady()) {
            gDebug.e("Not inited. Return null as config id");
            return null;
        }

        return TrcCache.getConfigContent(gAppContext);
    }

    private static void refreshIfNotIn(long timeMs) {
        long lastTime = TrcCache.getLastRefreshTime(gAppContext);
        long diff = System.currentTimeMillis() - lastTime;

        // Skips only when the last refresh is strictly in the past and within the window. Example:
        // a refresh 10 minutes ago gives diff 600,000 < 900,000, so it skips. A stored time of 0
        // or one in the future (diff <= 0) triggers a fetch.
        if (diff > 0 && diff < timeMs) {
            gDebug.d("In refresh period, skip refresh from server.");
            return;
        }

        forceRefresh();
    }

    public static void forceRefresh() {
        if (!isReady()) {
            gDebug.e("Not inited. Do nothing when forceRefresh");
            return;
        }

        if (!AndroidUtils.isNetworkAvailable(gAppContext)) {
            gDebug.e("No network.");
            return;
        }

        TrcApi.RequestParams params = getRequestParam();
        TrcApi.request(params, new TrcApi.RequestCallback() {
            @Override
            public void onSuccess(TrcApi.Result result) {
                if (result != null) {
                    // The cache writes happen before gData changes, so the content, id and time in
                    // TrcCache match the data now in use.
                    TrcHelper.clearCache();
                    TrcCache.setLastConfigId(gAppContext, result.configId);
                    TrcCache.setConfigContent(gAppContext, result.configContent == null ? null : result.configContent.toString());
                    TrcCache.setLastRefreshTime(gAppContext, System.currentTimeMillis());

                    if (result.configContent != null) {
                        gData = result.configContent;
                    } else {
                        // With no content in the result, loadData keeps the current non-null gData
                        // unless the cache now yields parseable text.
                        loadData();
                    }

                    if (gCallback != null) {
                        // Both callbacks are posted to the main thread. onReady precedes
                        // onRefresh, and onRefresh follows every successful result.
                        AppContext.runOnMainUiThread(() -> {
                            // 第一次回调 onReady
                            if (!sIsReady && sOnReadyWhenFirstNetFetch) {
                                gCallback.onReady();
                                sIsReady = true;
                            }

                            gCallback.onRefresh();
                        });
                    }
                }
            }

            @Override
            public void onFailure() {
                // No refresh time is stored here, so the next refresh call tries again instead of
                // waiting out the window.
                gDebug.w("onFailure");
            }

            @Override
            public void onNoChange() {
                gDebug.d("onNoChange");
                // A no-change answer still restarts the throttle window, while gData and the cache
                // content stay as they are.
                TrcCache.setLastRefreshTime(gAppContext, System.currentTimeMillis());
            }
        });
    }

    public static boolean isReady() {
        return gData != null;
    }

    public static void clearCache() {
        // do nothing now
    }

    private static TrcApi.RequestParams getRequestParam() {
        TrcApi.RequestParams params = new TrcApi.RequestParams();

        // Every value except lastConfigId is pulled from the callback each time a request is
        // built, so it reflects the callback's current answers.
        params.installChannel = gParamsCallback.getInstallChannel();
        params.trcId = gParamsCallback.getTrcId();
        params.lastConfigId = TrcCache.getLastConfigId(gAppContext);
        params.language = gParamsCallback.getLanguage();
        params.region = gParamsCallback.getRegion();
        params.userRandomNumber = gParamsCallback.getUserRandomNumber();
        params.productCode = gParamsCallback.getProductCode();
        params.appVersionCode = gParamsCallback.getAppVersionCode();

        return params;
    }

    private static void loadData() {
        String data = TrcCache.getConfigContent(gAppContext);
        // Cached text that fails to parse is only logged, and control falls through to the default
        // resource.
        if (!TextUtils.isEmpty(data)) {
            try {
                gData = new JSONObject(data);
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }

        if (gData == null) {
            gDebug.d("Failed to get config content from cache, read from default file");
            data = readRawFile();

            gDebug.d("Raw content: " + data);
            // A missing resource (id 0) or empty text gives an empty object, so lookups return
            // their defaults but isReady becomes true.
            if (TextUtils.isEmpty(data)) {
                gDebug.d("The default data is empty");
                gData = new JSONObject();
            } else {
                try {
                    gData = new JSONObject(data);
                } catch (JSONException e) {
                    gData = new JSONObject();
                    gDebug.e(e);
                }
            }
        }
    }

    private static String readRawFile() {
        int id = gParamsCallback.getDefaultConfigResId();
        // Zero means no default configuration. The caller then falls back to an empty JSON object.
        if (id == 0) {
            return null;
        }

        try (InputStream is = gAppContext.getResources().openRawResource(id)) {
            // Reads as many bytes as available() reports in one read and decodes them with the
            // platform default charset.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer);
        } catch (IOException e) {
            gDebug.e(e);
        }
        return null;
    }

    public interface InitParamsCallback {
        /**
         * 发行渠道
         */
        String getInstallChannel();

        /**
         * TRC Id
         */
        String getTrcId();

        /**
         * 返回国家/地区代码
         */
        String getRegion();

        /**
         * 返回语言代码
         */
        String getLanguage();

        /**
         * 返回用户随机数
         */
        int getUserRandomNumber();

        /**
         * 返回产品标识
         */
        String getProductCode();

        /**
         * 返回 app 版本号
         */
        int getAppVersionCode();

        /**
         * 返回默认配置资源ID
         *
         * @return 默认配置资源ID。0=不加载默认配置
         */
        @RawRes
        int getDefaultConfigResId();
    }

    /**
     * onReady can arrive either synchronously from init on the caller's thread or from the first
     * successful fetch on the main thread.
     */
    public interface ThinkRemoteConfigCallback {
        /**
         * 配置或者内容发生了变化
         */
        void onRefresh();

        void onReady();
    }
}
