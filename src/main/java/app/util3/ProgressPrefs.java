/*
 * Reads integer values by key from the preference store named ThVideoPlayProgress, through one
 * static helper that all callers share.
 */
package app.util3;

import android.content.Context;

import app.prefs.SharedPreferencesHelper;

public final class ProgressPrefs {
    public static final SharedPreferencesHelper prefs = new SharedPreferencesHelper("ThVideoPlayProgress");

    public static int getPrefInt(Context context, String key) {
        return prefs.getInt(context, 0, key);
    }
}
