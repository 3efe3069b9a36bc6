package com.welvelix.common.remoteconfig;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps a {@link JSONObject} and reads its values through a {@link ThJSONObjectReader},
 * so that conditions, locale keys and value formats are taken into account.
 */

public class ThJSONObject {

    private static final ThLog gDebug = ThLog.createCommonLogger("ThJSONObject");

    private final ThJSONObjectReader mReader;
    private final JSONObject mJsonObject;

    /**
     * Copy constructor: shares the same JSONObject and reader with the source, so changes to the
     * raw object are seen by both wrappers.
     */
    public ThJSONObject(ThJSONObject object) {
        mJsonObject = object.mJsonObject;
        mReader = object.mReader;
    }

    /**
     * The reader decides condition, locale-postfix and format handling for every getter, so two
     * wrappers over the same object can return different values if their readers differ.
     */
    public ThJSONObject(JSONObject jsonObject, ThJSONObjectReader reader) {
        mJsonObject = jsonObject;
        mReader = reader;
    }

    /**
     * Returns the internal {@link JSONObject}
     */
    public JSONObject getRawJSONObject() {
        return mJsonObject;
    }

    /**
     * Note. If there is a condition in the field, use other methods.
     *
     * @return JSONObject.keys() from the embedded object
     */
    public Iterator<String> keys() {
        // These are the literal keys of the object, including any condition or locale-postfixed
        // variants, not the logical keys the getters resolve.
        return mJsonObject.keys();
    }

    /**
     * See {@link ThJSONObjectReader#has(JSONObject, String)}
     *
     * @param key Dictionary key
     * @return Whether the dictionary key exists
     */
    public boolean has(String key) {
        // Only an exact key match counts here; unlike get, no condition or locale-postfixed key is
        // considered, so has can be false while get returns a value.
        return mReader.has(mJsonObject, key);
    }

    /**
     * See {@link ThJSONObjectReader#get(JSONObject, String)}
     *
     * @param key Dictionary key
     * @return According to the dictionary key will return the specified object as Object
     */
    public Object get(String key) {
        return mReader.get(mJsonObject, key);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public double getDouble(String key) {
        // The float literal widens to 0.0, so the default is the same as passing 0 as a double.
        return getDouble(key, 0f);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * See {@link ThJSONObjectReader#getString(JSONObject, String, String)}
     *
     * @param key Dictionary key
     * @param defaultVal Default value
     * @return According to the dictionary key will return the specified object as String
     */
    public String getString(String key, String defaultVal) {
        return mReader.getString(mJsonObject, key, defaultVal);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return mReader.getBoolean(mJsonObject, key, defaultVal);
    }

    public double getDouble(String key, double defaultVal) {
        return mReader.getDouble(mJsonObject, key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return mReader.getLong(mJsonObject, key, defaultVal);
    }

    public int getInt(String key, int defaultVal) {
        return mReader.getInt(mJsonObject, key, defaultVal);
    }

    public ThJSONArray getJSONArray(String key) {
        return mReader.getJSONArray(mJsonObject, key);
    }

    public ThJSONObject getJSONObject(String key) {
        return mReader.getJSONObject(mJsonObject, key);
    }

    /**
     * Same as {@link ThJSONObject#getBoolean(String, boolean)}
     *
     * @param key       Dictionary key
     * @param defaultVal Default value
     * @return The boolean value of the key, or the default value if it can't be read
     */
    @Deprecated
    public boolean getBooleanWithYesOrNo(String key, boolean defaultVal) {
        // Kept for old callers; it adds nothing to getBoolean, so yes/no parsing depends entirely
        // on the parser.
        return getBoolean(key, defaultVal);
    }

    /**
     * To see {@link ThJSONObjectReader#getInterval(JSONObject, String, long)}
     *
     * @param key Dictionary key
     * @param defaultVal Default interval value
     * @return The interval parsed from the string value of the key
     */
    public long getInterval(String key, long defaultVal) {
        return mReader.getInterval(mJsonObject, key, defaultVal);
    }

    /**
     * To see {@link ThJSONObjectReader#getDate(JSONObject, String, long)}
     *
     * @param key Key
     * @param defaultVal Default value
     * @return The date parsed from the string value of the key
     */
    public long getDate(String key, long defaultVal) {
        return mReader.getDate(mJsonObject, key, defaultVal);
    }

    /**
     * To see {@link ThJSONObjectReader#getRange(JSONObject, String, Pair)}
     *
     * @param key         Dictionary key
     * @param defaultVal  Default value
     * @return The range parsed from the string value of the key
     */
    public Pair<Integer, Integer> getRange(String key, Pair<Integer, Integer> defaultVal) {
        return mReader.getRange(mJsonObject, key, defaultVal);
    }

    /**
     * To see {@link ThJSONObjectReader#getKeyTimeValuePairList(JSONObject, String, List)}
     *
     * @param key Dictionary key
     * @param defaultVal Default value
     * @return List of Pair(String, Long) parsed from the object of the key
     */
    public List<Pair<String, Long>> getKeyTimeValuePairList(String key, List<Pair<String, Long>> defaultVal) {
        return mReader.getKeyTimeValuePairList(mJsonObject, key, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#getKeyTimeValuePair(JSONObject, String, Pair)}
     *
     * @param key        Dictionary key
     * @param defaultVal Default Pair(String, Long)
     * @return Pair(String, Long) parsed from the object of the key
     */
    public Pair<String, Long> getKeyTimeValuePair(String key, Pair<String, Long> defaultVal) {
        return mReader.getKeyTimeValuePair(mJsonObject, key, defaultVal);
    }

    /**
     * To see {@link ThJSONObjectReader#getKeyTextValuePairList(JSONObject, String, List)}
     *
     * @param key Dictionary key
     * @param defaultVal Default value
     * @return List of Pair(String, String) parsed from the object of the key
     */
    public List<Pair<String, String>> getKeyTextValuePairList(String key, List<Pair<String, String>> defaultVal) {
        return mReader.getKeyTextValuePairList(mJsonObject, key, defaultVal);
    }

    /**
     * @see ThJSONObjectReader#getPercentage(JSONObject, String, float)
     *
     * @param key Dictionary key
     * @param defaultVal Default value
     *
     * @return The percentage parsed from the string value of the key
     */
    public float getPercentage(String key, float defaultVal) {
        return mReader.getPercentage(mJsonObject, key, defaultVal);
    }

    /**
     * @see ThJSONObjectReader#getStringArray(JSONObject, String, String[])
     *
     * @param key Dictionary key
     * @param defaultVal Default value
     * @return The string array parsed from the JSON array of the key
     */
    public String[] getStringArray(String key, String[] defaultVal) {
        return mReader.getStringArray(mJsonObject, key, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#get(JSONObject, String[])}
     *
     * @param keys Dictionary keys
     * @return According to the dictionary key will return the specified object as Object
     */
    public Object get(String[] keys) {
        return mReader.get(mJsonObject, keys);
    }

    public String getString(String[] keys, String defaultVal) {
        return mReader.getString(mJsonObject, keys, defaultVal);
    }

    public boolean getBoolean(String[] keys, boolean defaultVal) {
        return mReader.getBoolean(mJsonObject, keys, defaultVal);
    }

    public double getDouble(String[] keys, double defaultVal) {
        return mReader.getDouble(mJsonObject, keys, defaultVal);
    }

    public long getLong(String[] keys, long defaultVal) {
        return mReader.getLong(mJsonObject, keys, defaultVal);
    }

    public int getInt(String[] keys, int defaultVal) {
        return mReader.getInt(mJsonObject, keys, defaultVal);
    }

    public ThJSONArray getJSONArray(String[] keys) {
        return mReader.getJSONArray(mJsonObject, keys);
    }

    public ThJSONObject getJSONObject(String[] keys) {
        return mReader.getJSONObject(mJsonObject, keys);
    }

    /**
     * Same as {@link ThJSONObject#getBoolean(String[], boolean)}
     *
     * @param keys Dictionary keys
     * @return The boolean value of the keys, or the default value if it can't be read
     */
    @Deprecated
    public boolean getBooleanWithYesOrNo(String[] keys, boolean defaultVal) {
        return getBoolean(keys, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#getInterval(JSONObject, String[], long)}
     *
     * @param keys Dictionary keys
     * @return The interval parsed from the string value of the keys
     */
    public long getInterval(String[] keys, long defaultVal) {
        return mReader.getInterval(mJsonObject, keys, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#getDate(JSONObject, String[], long)}
     *
     * @param keys Key
     * @return The date parsed from the string value of the keys
     */
    public long getDate(String[] keys, long defaultVal) {
        return mReader.getDate(mJsonObject, keys, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#getRange(JSONObject, String[], Pair)}
     *
     * @param keys       Dictionary keys
     * @return The range parsed from the string value of the keys
     */
    public Pair<Integer, Integer> getRange(String[] keys, Pair<Integer, Integer> defaultVal) {
        return mReader.getRange(mJsonObject, keys, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#getKeyTimeValuePairList(JSONObject, String[], List)}
     *
     * @param keys Dictionary keys
     * @return List of Pair(String, Long) parsed from the object of the keys
     */
    public List<Pair<String, Long>> getKeyTimeValuePairList(String[] keys, List<Pair<String, Long>> defaultVal) {
        return mReader.getKeyTimeValuePairList(mJsonObject, keys, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#getKeyTimeValuePair(JSONObject, String[], Pair)}
     *
     * @param keys       Dictionary keys
     * @param defaultVal Default Pair(String, Long)
     * @return Pair(String, Long) parsed from the object of the keys
     */
    public Pair<String, Long> getKeyTimeValuePair(String[] keys, Pair<String, Long> defaultVal) {
        return mReader.getKeyTimeValuePair(mJsonObject, keys, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#getKeyTextValuePairList(JSONObject, String[], List)}
     *
     * @param keys Dictionary keys
     * @return List of Pair(String, String) parsed from the object of the keys
     */
    public List<Pair<String, String>> getKeyTextValuePairList(String[] keys, List<Pair<String, String>> defaultVal) {
        return mReader.getKeyTextValuePairList(mJsonObject, keys, defaultVal);
    }

    /**
     * {@link ThJSONObjectReader#getPercentage(JSONObject, String[], float)}
     *
     * @param keys Dictionary keys
     * @param defaultVal Default value
     *
     * @return The percentage parsed from the string value of the keys
     */
    public float getPercentage(String[] keys, float defaultVal) {
        return mReader.getPercentage(mJsonObject, keys, defaultVal);
    }

    /**
     * see {@link ThJSONObjectReader#getStringArray(JSONObject, String[], String[])}
     *
     * @param keys Dictionary keys
     * @param defaultVal Default value
     * @return The string array parsed from the JSON array of the keys
     */
    public String[] getStringArray(String[] keys, String[] defaultVal) {
        return mReader.getStringArray(mJsonObject, keys, defaultVal);
    }

    @NonNull
    @Override
    public String toString() {
        return mJsonObject.toString();
    }

    /**
     * go through the child object of the key and return its values as a map
     * the type of the sample decides how the values are read
     *
     * @param key Dictionary key
     * @param sample Sample
     * @param <T> The primary type contained in the dictionary
     * @return The map, or null if the key has no object
     */
    private <T> Map<String, T> getMap(String key, T sample) {
        // The child object goes through the same reader lookup as any other value, so a
        // conditional or locale-specific variant of the key can supply the map.
        ThJSONObject childObj = getJSONObject(key);
        // A missing key or a non-object value gives null rather than an empty map, so callers must
        // tell "absent" from "present but empty".
        if (childObj == null) {
            return null;
        }
        Map<String, T> resultMap = new HashMap<>();
        // Iterates raw keys of the child, so postfixed or condition keys inside it each become
        // their own map entry.
        Iterator<String> keys = childObj.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            try {
                // The sample only chooses the branch; its value is never stored. The unchecked
                // casts hold because each branch stores the boxed type that matches the sample.
                if (sample instanceof String) {
                    resultMap.put(k, (T) childObj.getString(k, null));
                } else if (sample instanceof Long) {
                    // Negative values are treated as "not a plain number". For example "3600"
                    // stores 3600, while a text interval falls through to getInterval below.
                    long value = childObj.getLong(k, -1);
                    if (value >= 0) {
                        resultMap.put(k, (T) Long.valueOf(value));
                    } else {
                        // to catch interval as well
                        value = childObj.getInterval(k, -1);
                        // Entries that parse neither as a non-negative long nor as an interval are
                        // dropped silently, so the map may have fewer keys than the child object.
                        if (value >= 0) {
                            resultMap.put(k, (T) Long.valueOf(value));
                        }
                    }
                } else if (sample instanceof Boolean) {
                    // Unreadable values become false and are stored, unlike the Long branch which
                    // skips them.
                    resultMap.put(k, (T) Boolean.valueOf(childObj.getBoolean(k, false)));
                } else if (sample instanceof Double) {
                    // Unreadable values become 0.0 and are stored.
                    resultMap.put(k, (T) Double.valueOf(childObj.getDouble(k, 0)));
                } else {
                    // Reached for any other sample type; the loop still runs, so the result is an
                    // empty map, not null.
                    gDebug.e("getMap only supports Long, Boolean, Double and String");
                }
            } catch (ClassCastException e) {
                gDebug.e(e);
            }
        }
        return resultMap;
    }

    public Map<String, Boolean> getBooleanMap(String key) {
        // The sample value itself is irrelevant; only its runtime type matters to getMap.
        return getMap(key, Boolean.valueOf(false));
    }

    public Map<String, String> getStringMap(String key) {
        // The empty string is only a type marker for getMap's String branch.
        return getMap(key, "");
    }

    public Map<String, Long> getLongMap(String key) {
        return getMap(key, 0L);
    }

    public Map<String, Double> getDoubleMap(String key) {
        return getMap(key, 0.0D);
    }
}
