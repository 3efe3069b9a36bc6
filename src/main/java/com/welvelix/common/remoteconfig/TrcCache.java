/*
 * Persists the last fetched remote config content, its id and the last refresh time in one
 * preference store named think_remote_config. Static getters and setters all share a single
 * ConfigProxy, and clear resets that store.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

/**
 * Caches the remote config content, its id and the last refresh time
 */
public class TrcCache {

    private static final ConfigProxy gConfigProxy = PreferenceFactory.create("think_remote_config");
    private static final String KEY_LAST_CONFIG_ID = "last_config_id";
    private static final String KEY_CONFIG_CONTENT = "config_content";
    private static final String KEY_LAST_REFRESH_TIME = "last_refresh_time";

    public static String getLastConfigId(Context context) {
        // Returns null when no id has been stored yet.
        return gConfigProxy.getValue(context, KEY_LAST_CONFIG_ID, null);
    }

    public static void setLastConfigId(Context context, String configId) {
        gConfigProxy.setValue(context, KEY_LAST_CONFIG_ID, configId);
    }

    public static String getConfigContent(Context context) {
        return gConfigProxy.getValue(context, KEY_CONFIG_CONTENT, null);
    }

    public static void setConfigContent(Context context, String content) {
        gConfigProxy.setValue(context, KEY_CONFIG_CONTENT, content);
    }

    public static long getLastRefreshTime(Context context) {
        // 0 is the stored-nothing default, meaning no refresh time has been recorded.
        return gConfigProxy.getValue(context, KEY_LAST_REFRESH_TIME, 0L);
    }

    public static void setLastRefreshTime(Context context, long time) {
        gConfigProxy.setValue(context, KEY_LAST_REFRESH_TIME, time);
    }

    public static void clear(Context context) {
        // Delegates to the proxy's clearData for this store.
        gConfigProxy.clearData(context);
    }
}
