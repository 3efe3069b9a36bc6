/*
 * Reports whether the test_enabled flag is set in the app_remote_config preferences, false when
 * absent, through one shared static helper.
 */
package app.condition;

import android.content.ContextWrapper;

import app.prefs.SharedPreferencesHelper;

public final class RemoteConfigDebug {
    public static final SharedPreferencesHelper remoteConfigPrefs =
            new SharedPreferencesHelper("app_remote_config");

    public static boolean isTestEnabled(ContextWrapper contextWrapper) {
        return remoteConfigPrefs.getBoolean(contextWrapper, "test_enabled", false);
    }
}
