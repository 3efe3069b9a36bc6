/*
 * Supplies raw config values by plain string key, along with readiness, version, fetcher type,
 * cache clearing, existence checks and placeholder maps. RemoteConfigController receives one
 * through init.
 */
package com.welvelix.common.remoteconfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface RemoteConfigFetcher {

    void refreshFromServer();

    boolean isReady();

    String getVersion();

    String getRemoteConfigFetcherType();

    String getDefaultString();

    long getDefaultLong();

    boolean getBoolean(String key);

    JSONObject getJsonObject(String key);

    JSONArray getJsonArray(String key);

    String getString(String key);

    double getDouble(String key);

    long getLong(String key);

    void clearCache();

    boolean doesKeyExist(String key);

    Map<String, String> getPlaceHolders();

    Map<String, String> getConditionPlaceHolders();
}
