/*
 * Adapts BaseRemoteConfigFetcher to the static TrcHelper. Each call is forwarded with fixed
 * fallbacks: 0 for numbers, null for strings and JSON values, false for booleans. Readiness,
 * refresh, cache clearing and the version all come from the shared TrcHelper state, so every
 * instance sees the same data.
 */
package com.welvelix.common.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thinkyeah后台拉取的RemoteConfig参数
 */
public class TrcRemoteConfigFetcher extends BaseRemoteConfigFetcher {

    private static final long DEFAULT_LONG = 0L;

    private static final String DEFAULT_STRING = null;

    private static final boolean DEFAULT_BOOLEAN = false;

    @Override
    public long getLong(String key) {
        return TrcHelper.getLong(key, DEFAULT_LONG);
    }

    @Override
    public double getDouble(String key) {
        // Falls back to 0.0, which has no matching default accessor here.
        return TrcHelper.getDouble(key, 0);
    }

    @Override
    public String getString(String key) {
        return TrcHelper.getString(key, DEFAULT_STRING);
    }

    @Override
    public boolean getBoolean(String key) {
        return TrcHelper.getBoolean(key, DEFAULT_BOOLEAN);
    }

    @Override
    public JSONObject getJsonObject(String key) {
        return TrcHelper.getJsonObject(key, null);
    }

    @Override
    public JSONArray getJsonArray(String key) {
        return TrcHelper.getJsonArray(key, null);
    }

    @Override
    public long getDefaultLong() {
        return DEFAULT_LONG;
    }

    @Override
    public String getDefaultString() {
        return DEFAULT_STRING;
    }

    @Override
    public boolean isReady() {
        return TrcHelper.isReady();
    }

    @Override
    public void refreshFromServer() {
        // Throttled: this fetches only when forced, never refreshed, or outside the 15-minute
        // window.
        TrcHelper.refresh();
    }

    @Override
    public String getVersion() {
        // Gives "0" when TrcHelper is not ready, since getVersionId then returns 0.
        return String.valueOf(TrcHelper.getVersionId());
    }

    @Override
    public String getRemoteConfigFetcherType() {
        return "TRC";
    }

    @Override
    public void clearCache() {
        TrcHelper.clearCache();
    }
}
