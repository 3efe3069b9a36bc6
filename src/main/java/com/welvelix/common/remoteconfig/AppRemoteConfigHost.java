/*
 * Keeps three local remote config settings in the app_remote_config preferences file: a test-mode
 * flag, a force-refresh flag and the time of the first init. All members are static and share one
 * ConfigProxy from PreferenceFactory. Each getter falls back to false or 0 when its key was never
 * written.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

/**
 * Local switches of the app's remote config: test mode, force refresh and the first init time.
 */
public class AppRemoteConfigHost {

    private static final ConfigProxy gConfigProxy = PreferenceFactory.create("app_remote_config");
    private static final String KEY_TEST_ENABLED = "test_enabled";
    private static final String KEY_FORCE_REFRESH_ENABLED = "force_refresh_enabled";
    private static final String KEY_FIRST_INIT_TIME = "first_init_time";

    public static boolean isTestEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_TEST_ENABLED, false);
    }

    public static void setTestEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_TEST_ENABLED, enabled);
    }

    public static boolean isForceRefreshEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_FORCE_REFRESH_ENABLED, false);
    }

    public static void setForceRefreshEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_FORCE_REFRESH_ENABLED, enabled);
    }

    public static long getFirstInitTime(Context context) {
        // 0 means remote config has never been initialised on this install.
        return gConfigProxy.getValue(context, KEY_FIRST_INIT_TIME, 0L);
    }

    /**
     * Overwrites any earlier value unconditionally, so keeping the first time depends on the
     * caller checking that getFirstInitTime is 0 first.
     */
    public static void setFirstInitTime(Context context, long time) {
        gConfigProxy.setValue(context, KEY_FIRST_INIT_TIME, time);
    }
}
