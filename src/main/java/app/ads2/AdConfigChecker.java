/*
 * Reads two ad debug switches from a preferences helper created with the name "ad_config". Each
 * switch returns false when its key has never been written.
 */
package app.ads2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.prefs.SharedPreferencesHelper;

public final class AdConfigChecker {

    /**
     * One static instance backs both lookups, so both keys are read from the same store.
     */
    public static final SharedPreferencesHelper adConfigStore = new SharedPreferencesHelper("ad_config");

    public static boolean isTestAdsEnabled(@NonNull Context context) {
        return adConfigStore.getBoolean(context, "is_test_ads_enabled", false);
    }

    public static boolean isShowToastAdInfoEnabled(@NonNull Context context) {
        return adConfigStore.getBoolean(context, "is_show_toast_ad_info_enabled", false);
    }
}
