/*
 * Serves typed remote config values (booleans, numbers, intervals, dates, percentages, strings,
 * maps, arrays and JSON) by resolving each key to a raw string and handing that string to a value
 * parser. An init call wires the fetcher, parser, key finder, condition processor and JSON reader,
 * and it must run before any typed getter here does real work; until then those getters log and
 * return their default. getRawString checks an enabled A/B test first, then a condition-matched
 * key, then the key the key finder picks for test or normal mode. Parsed JSON objects and arrays
 * are cached per key until cleanCache runs, and sendEvents reports chosen key values as tracker
 * events.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.welvelix.common.AppContext;
import com.welvelix.common.InstallReferrerHelper;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.CustomLocaleUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRemoteConfigController extends RemoteConfigController {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("250E1C010D021B081B0A273009100E082C0B311304080303012D"));

    /**
     * Parsed JSON, keyed by RemoteConfigKey.toString(). Each map is guarded by synchronizing on
     * itself. Entries stay until cleanCache, so a changed raw value is not parsed again until that
     * runs.
     */
    private final Map<String, ThJSONObject> mJsonObjectCache = new HashMap<>();
    private final Map<String, ThJSONArray> mJsonArrayCache = new HashMap<>();

    /**
     * Collaborators are set by either init overload and read without locks by the getters, so they
     * are volatile.
     */
    private volatile RemoteConfigFetcher mFetcher;
    private volatile RemoteConfigValueParser mValueParser;
    private volatile RemoteConfigKeyFinder mKeyFinder;
    private volatile RemoteConfigConditionProcessor mConditionProcessor;
    private volatile ABTestManager mABTestManager;
    /**
     * Shared with every ThJSONObject and ThJSONArray built here, so nested reads use the same
     * parser and condition placeholders.
     */
    private ThJSONObjectReader mJsonReader;

    private RemoteConfigParams mParams;

    /**
     * Reads mFetcher at call time, so it follows whichever fetcher the last init installed.
     */
    private final RemoteConfigKeyFinder.RemoteConfigKeyParserCallback mKeyCallback = new RemoteConfigKeyFinder.RemoteConfigKeyParserCallback() {
        @Override
        public boolean doesKeyExist(String key) {
            return mFetcher.doesKeyExist(key);
        }
    };
    /**
     * Written last in both init overloads. Because it is a volatile write, a thread that sees true
     * through isReady also sees the collaborators assigned before it.
     */
    private volatile boolean mIsInitialized = false;

    public BaseRemoteConfigController() {
    }

    /**
     * The order matters. mFetcher must be set before the callbacks can use it, and setPlaceHolders
     * needs the fetcher, condition processor, value parser and JSON reader to exist already, so it
     * has to stay after the reader is built. params may be null; getRegion then falls back to the
     * locale.
     */
    @Override
    public void init(@NonNull RemoteConfigFetcher fetcher,
            @NonNull RemoteConfigValueParser valueParser, RemoteConfigParams params) {
        mParams = params;

        mFetcher = fetcher;
        mValueParser = valueParser;
        mKeyFinder = new RemoteConfigKeyFinder(mKeyCallback);
        mConditionProcessor = new RemoteConfigConditionProcessor(params);
        mConditionProcessor.setCallback(new RemoteConfigConditionProcessor.RemoteConfigConditionProcessorCallback() {
            @Override
            public boolean doesKeyExist(String key) {
                return mFetcher.doesKeyExist(key);
            }

            @Override
            public JSONArray getJsonArray(String key) {
                return mFetcher.getJsonArray(key);
            }
        });
        mJsonReader = new ThJSONObjectReader(mValueParser, params);

        // The fetcher treats a key as missing when its value equals this default string (see
        // BaseRemoteConfigFetcher.doesKeyExist), and the parser is given the same string.
        mValueParser.setDefaultString(fetcher.getDefaultString());
        setPlaceHolders();

        // Records the first init time only once. A stored value of zero or less means none has
        // been saved yet.
        if (AppRemoteConfigHost.getFirstInitTime(AppContext.get()) <= 0) {
            AppRemoteConfigHost.setFirstInitTime(AppContext.get(), System.currentTimeMillis());
        }
        mIsInitialized = true;
    }

    /**
     * Check whether the provided key exists in the remote config.
     */
    @Override
    public boolean exist(String key) {
        // Before init this reports false even for keys the fetcher holds.
        if (!isReady()) {
            gDebug.d("exist. RemoteConfigController is not ready, return false. Key: " + key);
            return false;
        }

        return mFetcher.doesKeyExist(key);
    }

    /**
     * Condition placeholders go to the condition processor and the JSON reader, and plain
     * placeholders go to the value parser. Either map is null when the fetcher has no such JSON
     * object or it is empty. Calling this again re-reads both maps from the current fetcher.
     */
    public void setPlaceHolders() {
        Map<String, String> conditionPlaceHolders = mFetcher.getConditionPlaceHolders();
        mConditionProcessor.setPlaceHolders(conditionPlaceHolders);
        mValueParser.setPlaceHolders(mFetcher.getPlaceHolders());
        mJsonReader.setPlaceHolders(conditionPlaceHolders);
    }

    /**
     * getRawString consults the manager first, but only while isABTestEnabled returns true.
     * cleanCache also clears the manager's cache.
     */
    public void enableABTest(ABTestEngine abTestEngine) {
        this.mABTestManager = new ABTestManager(abTestEngine);
    }

    /**
     * Shares another controller's collaborators. The A/B manager and the JSON caches are not
     * copied, so this controller keeps its own caches and has no A/B test until enableABTest is
     * called.
     */
    public void init(BaseRemoteConfigController baseRemoteConfigController) {
        mFetcher = baseRemoteConfigController.mFetcher;
        mValueParser = baseRemoteConfigController.mValueParser;
        mKeyFinder = baseRemoteConfigController.mKeyFinder;
        mParams = baseRemoteConfigController.mParams;
        mConditionProcessor = baseRemoteConfigController.mConditionProcessor;
        mJsonReader = baseRemoteConfigController.mJsonReader;
        mIsInitialized = true;
    }

    @Override
    @Deprecated
    public boolean getBooleanWithYesOrNo(RemoteConfigKey key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    @Override
    public boolean getBoolean(RemoteConfigKey key, boolean defaultValue) {
        if (!isReady()) {
            gDebug.d("getBoolean. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }

        // A missing or empty raw string returns defaultValue without calling the parser. The same
        // pattern holds in the other string-based getters.
        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getBoolean(rawString, defaultValue);
    }

    @Override
    public long getInterval(RemoteConfigKey key, long defaultValue) {
        if (!isReady()) {
            gDebug.d("getTime. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }

        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getInterval(rawString, defaultValue);
    }

    @Override
    public long getDate(RemoteConfigKey key, long defaultValue) {
        if (!isReady()) {
            gDebug.d("getDate. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }

        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getDate(rawString, defaultValue);
    }

    @Override
    public List<Pair<String, Long>> getKeyTimeValuePairList(final RemoteConfigKey key, List<Pair<String, Long>> defaultValue) {
        if (!isReady()) {
            gDebug.d("getKeyTimeValuePair. RemoteConfigController is not ready, return default. Key: " + key);
            return defaultValue;
        }

        // Goes through getJsonObject, so it reuses a cached parse. A null result means the key is
        // absent, empty or not valid JSON.
        ThJSONObject rawJSONObject = getJsonObject(key, null);
        if (rawJSONObject == null) {
            return defaultValue;
        }

        return mValueParser.getKeyTimeValuePairList(rawJSONObject, defaultValue);
    }

    @Override
    public Pair<String, Long> getKeyTimeValuePair(final RemoteConfigKey key, Pair<String, Long> defaultValue) {
        if (!isReady()) {
            gDebug.d("getKeyTimeValuePair. RemoteConfigController is not ready, return default. Key: " + key);
            return defaultValue;
        }

        ThJSONObject rawJSONObject = getJsonObject(key, null);
        if (rawJSONObject == null) {
            return defaultValue;
        }

        return mValueParser.getKeyTimeValuePair(rawJSONObject, defaultValue);
    }

    @Override
    public List<Pair<String, String>> getKeyTextValuePairList(final RemoteConfigKey key, List<Pair<String, String>> defaultValue) {
        if (!isReady()) {
            gDebug.d("getKeyTextValuePairList. RemoteConfigController is not ready, return default. Key: " + key);
            return defaultValue;
        }

        ThJSONObject rawJSONObject = getJsonObject(key, null);
        if (rawJSONObject == null) {
            return defaultValue;
        }

        return mValueParser.getKeyTextValuePairList(rawJSONObject, defaultValue);
    }

    /**
     * Builds a map from the entries of a JSON object. The value type is chosen by the runtime
     * class of leadingValue, because T is erased. Entries whose string value is null are skipped.
     * An unsupported leading type logs an error and returns an empty map, not defaultValue.
     */
    private <T> Map<String, T> getMap(final RemoteConfigKey key, Map<String, T> defaultValue, T leadingValue) {
        if (!isReady()) {
            gDebug.d("getBooleanMap. RemoteConfigController is not ready, return default. Key: " + key);
            return defaultValue;
        }

        ThJSONObject rawJSONObject = getJsonObject(key, null);
        if (rawJSONObject == null) {
            return defaultValue;
        }
        Map<String, T> resultMap = new HashMap<>();
        Iterator<String> keysIterator = rawJSONObject.keys();
        while (keysIterator.hasNext()) {
            String k = keysIterator.next();
            try {
                String rawValue = rawJSONObject.getString(k, null);
                if (rawValue == null) {
                    continue;
                }
                if (leadingValue instanceof String) {
                    T value = (T) mValueParser.getString(rawValue, null);
                    resultMap.put(k, value);
                } else if (leadingValue instanceof Long) {
                    // 先按数值解析，失败时再按时长解析
                    Long longObject = mValueParser.getLong(rawValue, -1);
                    // Any negative result counts as a failed parse, including the -1 fallback, so
                    // the interval parse is tried next. If that is also negative, the key is left
                    // out. An entry is kept only when one of the two parses gives zero or more.
                    if (longObject >= 0) {
                        resultMap.put(k, (T) longObject);
                    } else {
                        long interval = mValueParser.getInterval(rawValue, -1);
                        if (interval >= 0) {
                            resultMap.put(k, (T) Long.valueOf(interval));
                        }
                    }
                } else if (leadingValue instanceof Boolean) {
                    // A value that cannot be parsed becomes false here (and 0 in the Double
                    // branch), so the key stays in the map rather than being dropped.
                    T value = (T) Boolean.valueOf(mValueParser.getBoolean(rawValue, false));
                    resultMap.put(k, value);
                } else if (leadingValue instanceof Double) {
                    T value = (T) Double.valueOf(mValueParser.getDouble(rawValue, 0));
                    resultMap.put(k, value);
                } else {
                    gDebug.e("getMap only supports Long, Boolean, Double and String");
                }
            } catch (ClassCastException e) {
                gDebug.e(e);
            }
        }

        return resultMap;
    }

    @Override
    public Map<String, Boolean> getBooleanMap(final RemoteConfigKey key, Map<String, Boolean> defaultValue) {
        // Boolean.FALSE only selects the Boolean branch of getMap. Likewise "" selects String,
        // (long) 0 boxes to Long and 0D boxes to Double in the overloads below.
        return getMap(key, defaultValue, Boolean.FALSE);
    }

    @Override
    public Map<String, String> getStringMap(final RemoteConfigKey key, Map<String, String> defaultValue) {
        return getMap(key, defaultValue, "");
    }

    @Override
    public Map<String, Long> getLongMap(final RemoteConfigKey key, Map<String, Long> defaultValue) {
        return getMap(key, defaultValue, (long) 0);
    }

    @Override
    public Map<String, Double> getDoubleMap(final RemoteConfigKey key, Map<String, Double> defaultValue) {
        return getMap(key, defaultValue, 0D);
    }

    @Override
    public float getPercentage(RemoteConfigKey key, float defaultValue) {
        if (!isReady()) {
            gDebug.d("getPercentage. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue:" + defaultValue);
            return defaultValue;
        }

        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getPercentage(rawString, defaultValue);
    }

    @Override
    public String getString(RemoteConfigKey key, String defaultValue) {
        if (!isReady()) {
            gDebug.d("getString. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue:" + defaultValue);
            return defaultValue;
        }

        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getString(rawString, defaultValue);
    }

    /**
     * Returns null only when the key finder finds no key; otherwise it returns the fetcher's
     * string, which may be empty. A condition value that is empty falls through to the normal
     * lookup rather than being returned.
     */
    private String getRawString(RemoteConfigKey key) {

        //若开启AB实验则优先在AB实验中寻找key
        if (mABTestManager != null && mABTestManager.isABTestEnabled()) {
            String rawString = mABTestManager.getString(key);
            if (rawString != null) {
                return rawString;
            }
        }

        // For example, when no condition key matches, conditionKey is empty, rawString stays null,
        // and the key finder is asked for the test-mode or normal key name.
        String conditionKey = mConditionProcessor.findConditionKey(key);
        String rawString =
                !TextUtils.isEmpty(conditionKey) ? mConditionProcessor.getString(conditionKey) : null;
        if (TextUtils.isEmpty(rawString)) {
            boolean isInTestMode = AppRemoteConfigHost.isTestEnabled(AppContext.get());
            String properKey = mKeyFinder.findProperKeyStr(key, isInTestMode);
            if (TextUtils.isEmpty(properKey)) {
                return null;
            }
            rawString = mFetcher.getString(properKey);
        }
        return rawString;
    }

    @Override
    public long getLong(RemoteConfigKey key, long defaultValue) {
        if (!isReady()) {
            gDebug.d("getLong. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue:" + defaultValue);
            return defaultValue;
        }

        String rawString = getRawString(key);
        // If there is no usable string, this reads the fetcher's own numeric value for the key the
        // key finder selects. Only when no such key exists does defaultValue come back.
        if (TextUtils.isEmpty(rawString)) {
            boolean isInTestMode = AppRemoteConfigHost.isTestEnabled(AppContext.get());
            String properKey = mKeyFinder.findProperKeyStr(key, isInTestMode);
            if (!TextUtils.isEmpty(properKey)) {
                return mFetcher.getLong(properKey);
            } else {
                return defaultValue;
            }
        }
        return mValueParser.getLong(rawString, defaultValue);
    }

    @Override
    public double getDouble(RemoteConfigKey key, double defaultValue) {
        if (!isReady()) {
            gDebug.d("getLong. RemoteConfigController is not ready, return default. Key: " + key + ", defaultValue:" + defaultValue);
            return defaultValue;
        }

        String rawString = getRawString(key);
        // Uses the same fallback as getLong, reading the fetcher's double for the selected key.
        if (TextUtils.isEmpty(rawString)) {
            boolean isInTestMode = AppRemoteConfigHost.isTestEnabled(AppContext.get());
            String properKey = mKeyFinder.findProperKeyStr(key, isInTestMode);
            if (!TextUtils.isEmpty(properKey)) {
                return mFetcher.getDouble(properKey);
            } else {
                return defaultValue;
            }
        }
        return mValueParser.getDouble(rawString, defaultValue);
    }

    @Override
    public ThJSONObject getJsonObject(RemoteConfigKey key, ThJSONObject defaultValue) {
        if (!isReady()) {
            gDebug.d("getRawJSONObject. RemoteConfigController is not ready, return default");
            return defaultValue;
        }

        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }

        // The cache is checked only after getRawString, so a key whose raw string has become empty
        // returns the default even if an older parse is cached. Two threads that miss together may
        // both parse, and the later put replaces the earlier one.
        String keyStr = key.toString();
        synchronized (mJsonObjectCache) {
            if (mJsonObjectCache.containsKey(keyStr)) {
                return mJsonObjectCache.get(keyStr);
            }
        }

        JSONObject rawObj;
        try {
            // If plain parsing fails, the UTF-8 URL-decoded text is tried next; for example
            // "%7B%22a%22%3A1%7D" decodes to {"a":1}. If both fail, the first exception is logged,
            // the default is returned and nothing is cached, so the next call parses again.
            rawObj = new JSONObject(rawString);
        } catch (JSONException jsonObjectException) {
            // Try decoding the string first
            try {
                rawObj = new JSONObject(URLDecoder.decode(rawString, "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
                gDebug.e(jsonObjectException);
                return defaultValue;
            }
        }
        ThJSONObject thJsonObject = new ThJSONObject(rawObj, mJsonReader);
        synchronized (mJsonObjectCache) {
            mJsonObjectCache.put(keyStr, thJsonObject);
        }
        return thJsonObject;
    }

    @Override
    public ThJSONArray getJsonArray(RemoteConfigKey key, ThJSONArray defaultValue) {
        if (!isReady()) {
            gDebug.d("getJsonArray. RemoteConfigController is not ready, return default");
            return defaultValue;
        }
        String rawString = getRawString(key);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        // Uses its own cache, separate from the object cache, so the same key can hold both an
        // object entry and an array entry.
        String keyStr = key.toString();
        synchronized (mJsonArrayCache) {
            if (mJsonArrayCache.containsKey(keyStr)) {
                return mJsonArrayCache.get(keyStr);
            }
        }

        JSONArray rawArr;
        try {
            rawArr = new JSONArray(rawString);
        } catch (JSONException e) {
            // Try decoding the string first
            try {
                // Same URL-decoding fallback as getJsonObject. A failed parse is not cached.
                rawArr = new JSONArray(URLDecoder.decode(rawString, "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException ex) {
                gDebug.e(e);
                return defaultValue;
            }
        }

        ThJSONArray thJsonArray = new ThJSONArray(rawArr, mJsonReader);
        synchronized (mJsonArrayCache) {
            mJsonArrayCache.put(keyStr, thJsonArray);
        }
        return thJsonArray;
    }

    @Override
    public String[] getStringArray(RemoteConfigKey key, String[] defaultValue) {
        if (!isReady()) {
            gDebug.d("getStringArray. RemoteConfigController is not ready, return default. Key: " + key);
            return defaultValue;
        }

        // A null array means the key is absent or not a valid JSON array. The parser then receives
        // the underlying org.json array.
        ThJSONArray rawJSONArray = getJsonArray(key, null);
        if (rawJSONArray == null) {
            return defaultValue;
        }

        return mValueParser.getStringArray(rawJSONArray.getRawJsonArray(), defaultValue);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getPrimitiveBoolean(String key) {
        // Reads the fetcher directly by raw key name, skipping the A/B test, the conditions and
        // the key finder.
        if (!isReady()) {
            gDebug.d("getPrimitiveBoolean. RemoteConfigController is not ready, return false. Key: " + key);
            return false;
        } else {
            return mFetcher.getBoolean(key);
        }
    }

    @Override
    public boolean isReady() {
        return mIsInitialized;
    }

    /**
     * Refresh the remote config from the server.
     */
    @Override
    public void refresh() {
        // Logs at error level when called before init and does nothing else.
        if (!isReady()) {
            gDebug.e("Not ready. Skip refreshFromServer");
            return;
        }

        mFetcher.refreshFromServer();
    }

    @Override
    public String getVersion() {
        if (!isReady()) {
            gDebug.d("getVersionId. RemoteConfigController is not ready, return default");
            return null;
        }
        return mFetcher.getVersion();
    }

    @Override
    public boolean isInTestMode(Context context) {
        return AppRemoteConfigHost.isTestEnabled(context);
    }

    @Override
    public void setTestMode(Context context, boolean enable) {
        AppRemoteConfigHost.setTestEnabled(context, enable);
    }

    @Override
    public boolean isInForceRefreshMode(Context context) {
        return AppRemoteConfigHost.isForceRefreshEnabled(context);
    }

    @Override
    public void setForceRefreshMode(Context context, boolean enable) {
        AppRemoteConfigHost.setForceRefreshEnabled(context, enable);
    }

    public String getInstallSource(Context context) {
        return InstallReferrerHelper.getInstallSource(context);
    }

    @Override
    public String getRemoteConfigFetcherType() {
        if (!isReady()) {
            gDebug.d("getRemoteConfigFetcherType. RemoteConfigController is not ready");
            return null;
        }
        return mFetcher.getRemoteConfigFetcherType();
    }

    @Override
    public void cleanCache() {
        // The null checks let this run before init without failing.
        synchronized (mJsonObjectCache) {
            mJsonObjectCache.clear();
        }
        synchronized (mJsonArrayCache) {
            mJsonArrayCache.clear();
        }
        if (mFetcher != null) {
            mFetcher.clearCache();
        }
        if (mABTestManager != null) {
            mABTestManager.clearCache();
        }
    }

    @Override
    public String getRegion() {
        // Uses the current locale's country when no params were given, either because init has not
        // run or because it received null.
        return mParams == null ? CustomLocaleUtils.getLocale().getCountry() : mParams.region;
    }

    /**
     * Wraps the caller's object with the shared reader. The result is not cached.
     */
    public ThJSONObject createThJSONObject(JSONObject obj) {
        return new ThJSONObject(obj, mJsonReader);
    }

    /**
     * 将 com_SendEventKeys 中列出的 key 及其 value 作为事件发送
     * <p>
     * key-value组成事件名称，"-"符号划分。
     * <p>
     * 支持发送单值，也支持jsonobject的key.key2.key3.key4形式
     * <p>
     * 后者（jsonobject），若出现某个key不存在，或者格式不对则value为"null"
     */
    public void sendEvents() {
        // Each listed key becomes an event named key-value. For example, key "com_Foo" with value
        // "5" sends "com_Foo-5", and "a.b.c" reads value c inside object b inside JSON key a.
        String[] keys = getStringArray("com_SendEventKeys", null);
        if (keys == null || keys.length == 0) {
            gDebug.d("No Event for KeyValues to send");
            return;
        }
        for (String fullKey : keys) {
            String eventName;
            if (fullKey.contains(".")) { // json key
                String[] strs = fullKey.split("\\.");
                // split drops trailing empty parts, so a key such as "a." becomes ["a"] and is
                // skipped.
                if (strs.length < 2) continue;
                ThJSONObject jsonObject = getJsonObject(strs[0], null);
                String value = null;
                if (jsonObject != null) value = getInnerJsonValue(jsonObject, strs, 1);
                eventName = fullKey + '-' + (value == null ? "null" : value);
            } else {
                // With "null" as the default, a missing single value is reported as "null", the
                // same as a missing JSON path.
                String value = getString(fullKey, "null");
                eventName = fullKey + '-' + (value == null ? "null" : value);
            }
            EasyTracker.getInstance().sendEvent(eventName, null);
        }
    }

    /**
     * Walks one path part per call. With keys [a, b, c] and index 1, it descends into object b and
     * then, at the last index, returns the string c. A missing intermediate object yields null.
     */
    private String getInnerJsonValue(ThJSONObject jsonObject, String[] keys, int index) {
        if (keys.length < 2) return null;
        if (index >= keys.length) return null;
        if (index == keys.length - 1) return jsonObject.getString(keys[index], null);
        ThJSONObject innerJsonObject = jsonObject.getJSONObject(keys[index]);
        if (innerJsonObject == null) return null;
        return getInnerJsonValue(innerJsonObject, keys, index + 1);
    }
}
