/*
 * Persists running ad revenue totals as floats in one preference file, through static getters and
 * setters that the revenue delegates use to carry amounts over between reports. Missing values
 * read as 0.
 */
package com.velvotra.events;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class AdRevenueConfigHost {
    private static final String FILE_NAME = "ilrd_ad_config";
    private static final String KEY_AD_REVENUE_SUM = "ad_revenue_sum";
    private static final String KEY_AD_REVENUE_ESTIMATE_SUM = "ad_revenue_estimate_sum";

    protected static final ConfigProxy gConfigProxy = PreferenceFactory.create(FILE_NAME);

    public static float getAdRevenueSum(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_AD_REVENUE_SUM, 0F);
    }

    public static void setAdRevenueSum(@NonNull Context context, float value) {
        gConfigProxy.setValue(context, KEY_AD_REVENUE_SUM, value);
    }

    /**
     * Each threshold event gets its own key built from the base key and the name, so a name of
     * "rev_a" is stored under "ad_revenue_sum_rev_a"; an empty name reads as 0.
     */
    public static float getAdRevenueThresholdSum(@NonNull Context context, @NonNull String thresholdName) {
        if (TextUtils.isEmpty(thresholdName)) {
            return 0F;
        }
        return gConfigProxy.getValue(context, KEY_AD_REVENUE_SUM + "_" + thresholdName, 0F);
    }

    public static void setAdRevenueThresholdSum(@NonNull Context context, @NonNull String thresholdName, float value) {
        // An empty name writes nothing, so no value ever lands under the base key followed by a
        // bare underscore.
        if (TextUtils.isEmpty(thresholdName)) {
            return;
        }
        gConfigProxy.setValue(context, KEY_AD_REVENUE_SUM + "_" + thresholdName, value);
    }

    public static float getAdRevenueEstimateSum(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_AD_REVENUE_ESTIMATE_SUM, 0F);
    }

    public static void setAdRevenueEstimateSum(@NonNull Context context, float value) {
        gConfigProxy.setValue(context, KEY_AD_REVENUE_ESTIMATE_SUM, value);
    }
}
