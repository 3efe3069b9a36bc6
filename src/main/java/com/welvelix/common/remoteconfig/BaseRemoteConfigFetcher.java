/*
 * A base for fetchers that defines key existence as a value differing from the default string, and
 * that reads two placeholder maps from reserved JSON keys. Subclasses supply the raw getters used
 * here, namely getString, getDefaultString and getJsonObject.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRemoteConfigFetcher implements RemoteConfigFetcher {
    private static final String KEY_PLACEHOLDERS = "com_Placeholders";
    private static final String KEY_CONDITION_PLACEHOLDERS = "com_ConditionPlaceholders";

    @Override
    public boolean doesKeyExist(String key) {
        // A key whose stored value equals the default string counts as missing even if it was set.
        return !TextUtils.equals(getString(key), getDefaultString());
    }

    @Override
    public Map<String, String> getPlaceHolders() {
        return getPlaceHolders(KEY_PLACEHOLDERS);
    }

    @Override
    public Map<String, String> getConditionPlaceHolders() {
        return getPlaceHolders(KEY_CONDITION_PLACEHOLDERS);
    }

    /**
     * Copies every entry as a string through optString. It returns null rather than an empty map
     * when the key is absent or the object is empty, so callers must handle null.
     */
    private Map<String, String> getPlaceHolders(String key) {
        JSONObject rawJSONObject = getJsonObject(key);
        if (rawJSONObject == null) {
            return null;
        }

        Map<String, String> placeholders = new HashMap<>();
        Iterator<String> ppKeysIterator = rawJSONObject.keys();
        while (ppKeysIterator.hasNext()) {
            String ppKey = ppKeysIterator.next();
            placeholders.put(ppKey, rawJSONObject.optString(ppKey));
        }
        if (placeholders.size() > 0) {
            return placeholders;
        }
        return null;
    }
}
