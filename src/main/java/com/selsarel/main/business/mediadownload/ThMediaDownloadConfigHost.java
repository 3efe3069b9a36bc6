/*
 * Stores media-download configuration in one preference file through a single ConfigProxy: the raw
 * global config JSON, per-host JS config and request times, common JS with its request time, and a
 * force-request flag. Per-host entries use a prefix plus the host, so host "a.com" is stored under
 * "js_config_a.com". The whitelist is derived from the stored global config with
 * ThMediaDownloadApi's parser and kept in a static set. setGlobalConfig clears that set so the
 * next whitelist read rebuilds it from the new JSON.
 */
package com.selsarel.main.business.mediadownload;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ThMediaDownloadConfigHost {


    public static final String CONFIG_FILE_NAME = "vider";

    private static final String KEY_JS_CONFIG_PREFIX = "js_config_";
    private static final String KEY_JS_REQUEST_TIME_PREFIX = "js_request_time_";

    private static final String KEY_COMMON_JS_REQUEST_TIME = "common_js_request_time";

    private static final String KEY_GLOBAL_CONFIG = "global_config";
    private static final String KEY_COMMON_JS = "common_js";

    private static final String KEY_FORCE_REQUEST_JS = "force_request_js";

    /**
     * Values are read and written through this proxy with a Context each time; each getter
     * supplies its own default (null, 0L or false) for a key that was never set.
     */
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);

    /**
     * Lazily builds the whitelist set while holding the lock on the set itself. An empty
     * whitelist is never cached, so each call re-parses the stored config until it yields entries.
     * The returned set is a snapshot copy taken under the lock.
     */
    public static Set<String> getWhiteListInHashSet(Context context) {
        synchronized (sWhiteListHashSet) {
            if (sWhiteListHashSet.size() <= 0) {
                String[] whiteListArr = getWhiteList(context);
                if (whiteListArr != null) {
                    sWhiteListHashSet.addAll(Arrays.asList(whiteListArr));
                }
            }

            return new HashSet<>(sWhiteListHashSet);
        }
    }

    /**
     * This set is also the lock object, shared by getWhiteListInHashSet and setGlobalConfig, so a
     * rebuild and a clear never run at the same time.
     */
    private static final Set<String> sWhiteListHashSet = new HashSet<>();

    /**
     * Parses the stored JSON on every call. It returns null when nothing is stored or parsing
     * fails, and an empty array when the config has no whitelist entries.
     */
    public static String[] getWhiteList(Context context) {
        String globalConfigJson = getGlobalConfig(context);
        if (globalConfigJson != null) {
            ThMediaDownloadApi.GlobalConfigData configData = new ThMediaDownloadApi().parseGlobalConfigData(globalConfigJson);
            if (configData != null) {
                return configData.whitelist;
            }
        }

        return null;
    }

    public static String getJsConfig(Context context, String host) {
        return gConfigProxy.getValue(context, KEY_JS_CONFIG_PREFIX + host, null);
    }

    public static void setJsConfig(Context context, String host, String json) {
        gConfigProxy.setValue(context, KEY_JS_CONFIG_PREFIX + host, json);
    }

    public static long getJsConfigLastRequestTime(Context context, String host) {
        // 0 means no request time has been stored for this host yet.
        return gConfigProxy.getValue(context, KEY_JS_REQUEST_TIME_PREFIX + host, 0L);
    }

    public static void setJsConfigLastRequestTime(Context context, String host, long time) {
        gConfigProxy.setValue(context, KEY_JS_REQUEST_TIME_PREFIX + host, time);
    }

    public static long getCommonJsConfigLastRequestTime(Context context) {
        return gConfigProxy.getValue(context, KEY_COMMON_JS_REQUEST_TIME, 0L);
    }

    public static void setCommonJsConfigLastRequestTime(Context context, long time) {
        gConfigProxy.setValue(context, KEY_COMMON_JS_REQUEST_TIME, time);
    }

    public static String getGlobalConfig(Context context) {
        return gConfigProxy.getValue(context, KEY_GLOBAL_CONFIG, null);
    }

    /**
     * The preference write happens before the cache is cleared, so a rebuild that runs after the
     * clear reads the new JSON.
     */
    public static void setGlobalConfig(Context context, String json) {
        gConfigProxy.setValue(context, KEY_GLOBAL_CONFIG, json);
        synchronized (sWhiteListHashSet) {
            sWhiteListHashSet.clear();
        }
    }

    public static String getCommonJs(Context context) {
        return gConfigProxy.getValue(context, KEY_COMMON_JS, null);
    }

    public static void setCommonJs(Context context, String commonJs) {
        gConfigProxy.setValue(context, KEY_COMMON_JS, commonJs);
    }


    public static boolean getForceRequestJs(Context context) {
        return gConfigProxy.getValue(context, KEY_FORCE_REQUEST_JS, false);
    }

    public static void setForceRequestJs(Context context, boolean force) {
        gConfigProxy.setValue(context, KEY_FORCE_REQUEST_JS, force);
    }
}
