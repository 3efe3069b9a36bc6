/*
 * Wraps an org.json JSONArray and reads its elements by index, using the parser supplied by a
 * shared ThJSONObjectReader. String-based getters resolve an element through getString first,
 * which applies placeholders and range or weight selection, and then convert it. getLong and
 * getInt read the raw number directly. Nested arrays and objects are wrapped with the same reader,
 * so reads at any depth use the same parser state.
 */
package com.welvelix.common.remoteconfig;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThJSONArray {
    private final JSONArray mJsonArray;
    private final ThJSONObjectReader mJsonObjectReader;

    public ThJSONArray(JSONArray jsonArray, ThJSONObjectReader jsonObjectReader) {
        mJsonArray = jsonArray;
        mJsonObjectReader = jsonObjectReader;
    }

    public JSONArray getRawJsonArray() {
        return mJsonArray;
    }

    public int length() {
        return mJsonArray.length();
    }

    public Object get(int index) {
        // opt returns null for an index outside the array instead of throwing.
        return mJsonArray.opt(index);
    }

    /**
     * 返回经过解析（占位符、范围、权重）后的 string 值，默认值为 ""
     */
    public String getString(int index) {
        // optString gives an empty string for a missing element, so the parser then decides
        // between the fallback and the parsed text.
        String rawJsonValue = mJsonArray.optString(index);
        return mJsonObjectReader.getParser().getString(rawJsonValue, "");
    }

    /**
     * 如果值不是数字, 则返回 0
     */
    public long getLong(int index) {
        // Reads the raw element, so placeholders and option lists are not applied here, unlike the
        // string-based getters.
        return mJsonArray.optLong(index);
    }

    /**
     * 如果值不是数字, 则返回 0
     */
    public int getInt(int index) {
        return mJsonArray.optInt(index);
    }

    /**
     * "YES"/"true" -> true
     * "NO"/"false" -> false
     */
    @Deprecated
    public boolean getBooleanWithYesOrNo(int index, boolean defaultValue) {
        return getBoolean(index, defaultValue);
    }

    /**
     * "YES"/"true" -> true
     * "NO"/"false" -> false
     */
    public boolean getBoolean(int index, boolean defaultValue) {
        // The element is resolved by getString before the boolean words are matched. The parser
        // then applies option selection again to the text it has already resolved.
        String rawJsonValue = getString(index);
        return mJsonObjectReader.getParser().getBoolean(rawJsonValue, defaultValue);
    }

    /**
     * 如果值为 ""，则返回默认的时间间隔
     * 如果值为 1d, 则返回 1天的毫秒数
     * 如果值为 2h, 则返回 2小时的毫秒数
     * 如果值为 3m, 则返回 3分钟的毫秒数
     * 如果值为 4s, 则返回 4秒的毫秒数
     */
    public long getInterval(int index, long defaultValue) {
        String rawJsonValue = getString(index);
        return mJsonObjectReader.getParser().getInterval(rawJsonValue, defaultValue);
    }

    /**
     * 如果值为 “20190101”, 则返回 2019年1月1日的时间
     */
    public long getDate(int index, long defaultValue) {
        String rawJsonValue = getString(index);
        return mJsonObjectReader.getParser().getDate(rawJsonValue, defaultValue);
    }

    /**
     * 如果值为 5%, 则返回 0.05
     */
    public float getPercentage(int index, float defaultValue) {
        String rawJsonValue = getString(index);
        return mJsonObjectReader.getParser().getPercentage(rawJsonValue, defaultValue);
    }


    /**
     * 获取字符串数组
     *
     * @return ["result1", "result2"]
     */
    public String[] getStringArray(int index, String[] defaultValue) {
        // An element that is not an array gives null here, which makes the parser return
        // defaultValue.
        ThJSONArray subJsonArray = getJSONArray(index);
        return mJsonObjectReader.getParser().getStringArray(subJsonArray == null ? null : subJsonArray.getRawJsonArray(), defaultValue);
    }


    /**
     * 如果是非json object, 则返回 null
     */
    public ThJSONObject getJSONObject(int index) {
        JSONObject jsonObject = mJsonArray.optJSONObject(index);
        // The wrapper shares this array's reader, so reads from the nested object use the same
        // parser.
        return jsonObject == null ? null : new ThJSONObject(jsonObject, mJsonObjectReader);
    }

    /**
     * 如果是非json array, 则返回 null
     */
    public ThJSONArray getJSONArray(int index) {
        JSONArray jsonArray = mJsonArray.optJSONArray(index);
        return jsonArray == null ? null : new ThJSONArray(jsonArray, mJsonObjectReader);
    }

    @NonNull
    @Override
    public String toString() {
        return mJsonArray.toString();
    }
}
