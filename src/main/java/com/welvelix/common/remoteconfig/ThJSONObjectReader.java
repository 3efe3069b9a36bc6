/*
 * Resolves remote-config values out of a JSONObject and converts them to typed results. Every
 * getter funnels into get(JSONObject, String[]), which first asks the condition processor for a
 * condition-specific value when conditions are enabled. If that gives nothing, it uses
 * RemoteConfigKeyFinder to pick the best existing key, with or without a language and region
 * postfix, and reads it with opt. Plain types are converted through ThJSONConvert, while booleans,
 * intervals, dates, percentages and ranges are fetched as strings and handed to the shared
 * RemoteConfigValueParser. Child objects and arrays are wrapped with this same reader, so nested
 * reads follow the same rules.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;
import android.util.Pair;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.CustomLocaleUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThJSONObjectReader {

    private final ThLog gDebug = ThLog.createCommonLogger("ThJSONObjectReader");

    /**
     * JSON field that, when true inside the object being read, turns the language and region
     * postfix lookup back on even though the controller has disabled it globally.
     */
    private static final String KEY_LANGUAGE_REGION_POSTFIX_ENABLED = "LanguageRegionPostfixEnabled";

    private final RemoteConfigParams mParams;
    private final RemoteConfigValueParser mParser;
    /**
     * Lowercased language of the locale at construction time; it is read once, so a later locale
     * change does not reach an existing reader.
     */
    private final String mLanguage;
    /**
     * One processor per reader, shared by every object this reader serves, including children
     * wrapped by getJSONObject and getJSONArray.
     */
    private final RemoteConfigConditionProcessor mConditionProcessor;

    public ThJSONObjectReader(RemoteConfigValueParser parser, RemoteConfigParams params) {
        mParams = params;
        mParser = parser;
        mLanguage = CustomLocaleUtils.getLocale().getLanguage().toLowerCase();
        mConditionProcessor = new RemoteConfigConditionProcessor(params);
    }

    /**
     * Forwards to the condition processor that get consults, so the placeholders belong to the
     * reader as a whole, not to one object.
     */
    public void setPlaceHolders(Map<String, String> placeHolders) {
        mConditionProcessor.setPlaceHolders(placeHolders);
    }

    public ThJSONObjectReader(RemoteConfigParams params) {
        // Convenience constructor that builds its own value parser from the params' random number.
        this(new RemoteConfigValueParser(params.randomNumber, ""), params);
    }

    public RemoteConfigValueParser getParser() {
        return mParser;
    }

    /**
     * @param json    JSONObject
     * @param keyPath Key
     * @return Determine whether a dictionary key exists
     */
    public boolean has(final JSONObject json, String keyPath) {
        // Literal key check only: unlike get it ignores conditions and postfixes, so an object
        // holding only a localized variant such as a postfixed key returns false here while get
        // would still find a value.
        return json.has(keyPath);
    }

    /**
     * see {@link #get(JSONObject, String[])}
     *
     * @param json JSONObject
     * @param key Dictionary key
     * @return According to the dictionary key values will return the specified object
     */
    public Object get(final JSONObject json, String key) {
        // Wrapping the key in a one-element path makes both overloads share one resolution path.
        return get(json, new String[]{key});
    }

    /**
     * Reads the value for the key path from the JSONObject.
     * If conditions are enabled, the condition key is tried first; otherwise, or if it gives no value,
     * the proper key (with or without language and region postfix) is looked up in the object.
     *
     * @param json JSONObject
     * @param keyPath Key array
     * @return According to the dictionary key values will return the specified object
     */
    @SuppressWarnings("boxing")
    public Object get(final JSONObject json, String[] keyPath) {
        // A null object gives null instead of throwing, and each typed getter then decides whether
        // to fall back to its default.
        if (json == null) {
            return null;
        }
        Object result = null;
        if (mConditionProcessor.isConditionEnabled()) {
            // The callback is rebound on every call before findConditionKey runs, so key checks
            // and array reads during condition handling look at this json and not at an object
            // read earlier through the same shared processor.
            mConditionProcessor.setCallback(new RemoteConfigConditionProcessor.RemoteConfigConditionProcessorCallback() {

                @Override
                public boolean doesKeyExist(String key) {
                    return json.has(key);
                }

                @Override
                public JSONArray getJsonArray(String key) {
                    return json.optJSONArray(key);
                }
            });
            String conditionKey = mConditionProcessor.findConditionKey(new RemoteConfigKey(null, keyPath, null));
            // A null or empty condition key means no condition applies, and resolution falls
            // through to the plain lookup below.
            if (!TextUtils.isEmpty(conditionKey)) {
                result = mConditionProcessor.get(conditionKey);
            }
        }

        // Also reached when a condition key was found but gave null, so a condition that yields
        // nothing never hides the plain value.
        if (result == null) {
            String finalProperKeyString;
            RemoteConfigKey remoteConfigKey;
            // The postfix is skipped only when both hold: the controller disables it and this
            // object does not opt back in. optBoolean gives false when the field is missing, so
            // with the global switch off and no field the plain key is used, while the field set
            // to true selects the locale-aware key.
            boolean languageRegionPostfixDisable = AppRemoteConfigController.getInstance().isLanguageRegionPostfixDisabled()
                    && !json.optBoolean(KEY_LANGUAGE_REGION_POSTFIX_ENABLED);
            if (languageRegionPostfixDisable) {
                remoteConfigKey = new RemoteConfigKey(null, keyPath);
            } else {
                remoteConfigKey = new LocaleRemoteConfigKey(null, keyPath, mLanguage, mParams.region);
            }

            // Candidate key strings are probed with json.has, so only keys actually present can be
            // chosen; an empty result leaves result null.
            finalProperKeyString = RemoteConfigKeyFinder.findProperKeyStr(remoteConfigKey, key -> json.has(key),
                    false, AppRemoteConfigHost.isTestEnabled(AppContext.get()));

            if (!TextUtils.isEmpty(finalProperKeyString)) {
                result = json.opt(finalProperKeyString);
            }
        }

        return result;
    }

    public String getString(final JSONObject json, String key, String defaultVal) {
        // The default is used only when the conversion gives null, so an empty string stored under
        // the key is returned as is.
        String value = ThJSONConvert.toString(get(json, key));
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    public double getDouble(final JSONObject json, String key, double defaultVal) {
        // Unboxing happens only after the null check, so a value that ThJSONConvert cannot turn
        // into a Double yields the default instead of a NullPointerException.
        Double value = ThJSONConvert.toDouble(get(json, key));
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    public long getLong(final JSONObject json, String key, long defaultVal) {
        Long value = ThJSONConvert.toLong(get(json, key));
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    public int getInt(final JSONObject json, String key, int defaultVal) {
        // Same pattern as getLong, using ThJSONConvert's Integer conversion.
        Integer value = ThJSONConvert.toInteger(get(json, key));
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    /**
     * see {@link ThJSONObjectReader#getJSONArray(JSONObject, String)}
     *
     * @param json JSONObject
     * @param key Dictionary key
     * @return According to the dictionary key values, the JSONArray was resolved, taking into account all possible conditions in processing
     */
    public JSONArray getRawJSONArray(final JSONObject json, String key) {
        Object value = get(json, key);
        // A resolved value of any other type, such as a string or number under the key, gives null
        // rather than a ClassCastException.
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        } else {
            return null;
        }
    }

    public JSONObject getRawJSONObject(final JSONObject json, String key) {
        Object value = get(json, key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        } else {
            return null;
        }
    }

    public ThJSONArray getJSONArray(final JSONObject json, String key) {
        JSONArray array = getRawJSONArray(json, key);
        if (array == null) {
            return null;
        }
        // The wrapper gets this same reader, so reads inside the array keep the condition,
        // placeholder and locale handling.
        return new ThJSONArray(array, this);
    }

    public ThJSONObject getJSONObject(final JSONObject json, String key) {
        JSONObject object = getRawJSONObject(json, key);
        if (object == null) {
            return null;
        }
        // Same as getJSONArray: the child object is read through this reader, so nested keys are
        // resolved by the same rules.
        return new ThJSONObject(object, this);
    }

    public boolean getBoolean(final JSONObject json, String key, boolean defaultVal) {
        // Booleans are fetched as a string first and parsed by mParser; a missing key passes null
        // to the parser together with the default.
        String value = getString(json, key, null);
        return mParser.getBoolean(value, defaultVal);
    }

    public long getInterval(final JSONObject json, String key, long defaultValue) {
        String value = getString(json, key, null);
        // Intervals, dates, percentages and ranges below follow the same route: resolve as a
        // string, then let the shared parser convert it or fall back to the default.
        return mParser.getInterval(value, defaultValue);
    }

    public long getDate(final JSONObject json, String key, long defaultValue) {
        String value = getString(json, key, null);
        return mParser.getDate(value, defaultValue);
    }

    public float getPercentage(final JSONObject json, String key, float defaultValue) {
        String value = getString(json, key, null);
        return mParser.getPercentage(value, defaultValue);
    }

    public String[] getStringArray(final JSONObject json, String key, String[] defaultValue) {
        JSONArray array = getRawJSONArray(json, key);
        if (array != null) {
            // A value that is not an array skips the parser and returns the default directly.
            return mParser.getStringArray(array, defaultValue);
        }
        return defaultValue;
    }

    public Pair<Integer, Integer> getRange(final JSONObject json, String key, Pair<Integer, Integer> defaultValue) {
        String value = getString(json, key, null);
        return mParser.getRange(value, defaultValue);
    }

    public List<Pair<String, Long>> getKeyTimeValuePairList(final JSONObject json, String key, List<Pair<String, Long>> defaultValue) {
        // keyValueInfos is null when the key is missing or holds no object, and it is passed to
        // the parser as is, together with the default.
        ThJSONObject keyValueInfos = getJSONObject(json, key);
        return mParser.getKeyTimeValuePairList(keyValueInfos, defaultValue);
    }

    public Pair<String, Long> getKeyTimeValuePair(final JSONObject json, String key, Pair<String, Long> defaultValue) {
        ThJSONObject keyValueInfos = getJSONObject(json, key);
        return mParser.getKeyTimeValuePair(keyValueInfos, defaultValue);
    }

    public List<Pair<String, String>> getKeyTextValuePairList(final JSONObject json, String key, List<Pair<String, String>> defaultValue) {
        ThJSONObject keyValueInfos = getJSONObject(json, key);
        return mParser.getKeyTextValuePairList(keyValueInfos, defaultValue);
    }

    // ----------------------------------------------------------------------------
    // this part wraps some api to support key paths
    // similar to above one, but call get(json, keyPath), which based on key array

    /**
     * see {@link #get(JSONObject, String[])}
     *
     * @param json JSONObject
     * @param keyPath Key array
     * @param defaultVal Default value
     * @return The value of the key path as String, or the default value
     */
    public String getString(final JSONObject json, String[] keyPath, String defaultVal) {
        // Key-path counterparts of the single-key getters above; the only difference is that the
        // whole path goes to get(JSONObject, String[]) unchanged.
        String value = ThJSONConvert.toString(get(json, keyPath));
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    public double getDouble(final JSONObject json, String[] keyPath, double defaultVal) {
        Double value = ThJSONConvert.toDouble(get(json, keyPath));
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    public long getLong(final JSONObject json, String[] keyPath, long defaultVal) {
        Long value = ThJSONConvert.toLong(get(json, keyPath));
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    public int getInt(final JSONObject json, String[] keyPath, int defaultVal) {
        Integer value = ThJSONConvert.toInteger(get(json, keyPath));
        if (value != null) {
            return value;
        }
        return defaultVal;
    }

    public ThJSONArray getJSONArray(final JSONObject json, String[] keyPath) {
        // Goes through the key-path raw getter, so a non-array value gives null and no wrapper is
        // built.
        JSONArray array = getRawJSONArray(json, keyPath);
        if (array == null) {
            return null;
        }
        return new ThJSONArray(array, this);
    }

    public ThJSONObject getJSONObject(final JSONObject json, String[] keyPath) {
        JSONObject object = getRawJSONObject(json, keyPath);
        if (object == null) {
            return null;
        }
        return new ThJSONObject(object, this);
    }

    public JSONArray getRawJSONArray(final JSONObject json, String[] keyPath) {
        Object value = get(json, keyPath);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        } else {
            return null;
        }
    }

    public JSONObject getRawJSONObject(final JSONObject json, String[] keyPath) {
        Object value = get(json, keyPath);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        } else {
            return null;
        }
    }

    public boolean getBoolean(final JSONObject json, String[] keyPath, boolean defaultVal) {
        // As in the single-key version, the value reaches the parser as a string or null.
        String value = getString(json, keyPath, null);
        return mParser.getBoolean(value, defaultVal);
    }

    public long getInterval(final JSONObject json, String[] keyPath, long defaultVal) {
        String value = getString(json, keyPath, null);
        return mParser.getInterval(value, defaultVal);
    }

    public long getDate(final JSONObject json, String[] keyPath, long defaultVal) {
        String value = getString(json, keyPath, null);
        return mParser.getDate(value, defaultVal);
    }

    public float getPercentage(final JSONObject json, String[] keyPath, float defaultVal) {
        String value = getString(json, keyPath, null);
        return mParser.getPercentage(value, defaultVal);
    }

    public String[] getStringArray(final JSONObject json, String[] keyPath, String[] defaultVal) {
        // The parser sees the array only when the path resolves to a JSONArray; otherwise the
        // default is returned untouched.
        JSONArray array = getRawJSONArray(json, keyPath);
        if (array != null) {
            return mParser.getStringArray(array, defaultVal);
        }
        return defaultVal;
    }

    /**
     * see {@link ThJSONObjectReader#getRange(JSONObject, String, Pair)}
     *
     * @param json JSONObject
     * @param keyPath Dictionary keys
     * @param defaultValue      The default value returned
     * @return The range parsed from the string value of the key path
     */
    public Pair<Integer, Integer> getRange(final JSONObject json, String[] keyPath, Pair<Integer, Integer> defaultValue) {
        String value = getString(json, keyPath, null);
        return mParser.getRange(value, defaultValue);
    }

    /**
     * @see ThJSONObjectReader#getKeyTimeValuePairList(JSONObject, String, List)
     *
     * @param json JSONObject
     * @param keyPath Dictionary keys
     * @param defaultVal Default value returned
     *
     * @return List of Pair(String, Long) parsed from the object of the key path
     */
    public List<Pair<String, Long>> getKeyTimeValuePairList(final JSONObject json, String[] keyPath, List<Pair<String, Long>> defaultVal) {
        // The child object may be null here, and it is handed to the parser with the default just
        // like in the single-key overload.
        ThJSONObject keyValueInfos = getJSONObject(json, keyPath);
        return mParser.getKeyTimeValuePairList(keyValueInfos, defaultVal);
    }

    public Pair<String, Long> getKeyTimeValuePair(final JSONObject json, String[] keyPath, Pair<String, Long> defaultVal) {
        ThJSONObject keyValueInfos = getJSONObject(json, keyPath);
        return mParser.getKeyTimeValuePair(keyValueInfos, defaultVal);
    }

    public List<Pair<String, String>> getKeyTextValuePairList(final JSONObject json, String[] keyPath,
                                                              List<Pair<String, String>> defaultVal) {
        ThJSONObject keyValueInfos = getJSONObject(json, keyPath);
        return mParser.getKeyTextValuePairList(keyValueInfos, defaultVal);
    }

}
