/*
 * Static accessors over the preference file facebook_tracker, obtained once through
 * PreferenceFactory and shared by every caller. It keeps a flag recording whether the install
 * referrer was checked, defaulting to false, and a running ad revenue total defaulting to 0.
 */
package com.welvelix.common.track.handler;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class FacebookTrackConfigHost {

    private static final String FILE_NAME = "facebook_tracker";

    private static final String KEY_HAS_CHECK_FACEBOOK_INSTALL_REFERRER = "has_check_facebook_install_referrer";

    private static final String KEY_AD_REVENUE_SUM = "ad_revenue_sum";

    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(FILE_NAME);

    public static boolean hasCheckFacebookInstallReferrer(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_CHECK_FACEBOOK_INSTALL_REFERRER, false);
    }

    public static void setHasCheckFacebookInstallReferrer(Context context, boolean value) {
        gConfigProxy.setValue(context, KEY_HAS_CHECK_FACEBOOK_INSTALL_REFERRER, value);
    }

    public static double getAdRevenueSum(Context context) {
        // The cast makes the default a double, so the double overload of getValue is chosen,
        // matching setAdRevenueSum.
        return gConfigProxy.getValue(context, KEY_AD_REVENUE_SUM, (double) 0);
    }

    public static void setAdRevenueSum(Context context, double value) {
        gConfigProxy.setValue(context, KEY_AD_REVENUE_SUM, value);
    }

    public static void flush(Context context) {
        gConfigProxy.flush(context);
    }
}
