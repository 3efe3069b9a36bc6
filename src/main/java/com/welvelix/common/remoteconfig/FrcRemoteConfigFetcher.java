/*
 * Adapts FrcHelper's static API to the BaseRemoteConfigFetcher contract, so each lookup, readiness
 * check, refresh and cache clear is delegated to FrcHelper. Results keep FrcHelper's rules:
 * "test_" keys are resolved there, and absent keys or a not-ready state give 0, false or null.
 */
package com.welvelix.common.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrcRemoteConfigFetcher extends BaseRemoteConfigFetcher {

    @Override
    public boolean doesKeyExist(String key) {
        return FrcHelper.exist(key);
    }

    @Override
    public long getLong(String key) {
        return FrcHelper.getLong(key);
    }

    @Override
    public double getDouble(String key) {
        return FrcHelper.getDouble(key);
    }

    @Override
    public String getString(String key) {
        return FrcHelper.getString(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return FrcHelper.getBoolean(key);
    }

    @Override
    public JSONObject getJsonObject(String key) {
        return FrcHelper.getJsonObject(key);
    }

    @Override
    public JSONArray getJsonArray(String key) {
        return FrcHelper.getJsonArray(key);
    }

    /**
     * This default is separate from getString's fallback, which is null when a key is missing.
     */
    @Override
    public String getDefaultString() {
        return "";
    }

    @Override
    public long getDefaultLong() {
        return 0;
    }

    @Override
    public boolean isReady() {
        return FrcHelper.isReady();
    }

    @Override
    public void refreshFromServer() {
        FrcHelper.refresh();
    }

    /**
     * Reads "0" before readiness or when com_VersionId is absent.
     */
    @Override
    public String getVersion() {
        return String.valueOf(FrcHelper.getVersionId());
    }

    @Override
    public String getRemoteConfigFetcherType() {
        // Type label that identifies this fetcher as Firebase-backed.
        return "FRC";
    }

    @Override
    public void clearCache() {
        FrcHelper.clearCache();
    }
}
