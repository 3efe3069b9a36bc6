package ads.revenue2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.prefs.SharedPreferencesHelper;

/**
 * Reads per-name accumulated ad revenue from the ilrd_ad_config preferences helper, which the
 * threshold listeners add to and reset.
 */
public final class AdRevenueStore {

    public static final SharedPreferencesHelper prefs = new SharedPreferencesHelper("ilrd_ad_config");

    public static float getAdRevenueSum(@NonNull Context context, @NonNull String adRevenueSumName) {
        // An empty name returns 0 without touching storage; otherwise the key is ad_revenue_sum_
        // followed by the name.
        return TextUtils.isEmpty(adRevenueSumName) ? 0.0F : prefs.getFloat(context, "ad_revenue_sum_" + adRevenueSumName, 0.0F);
    }

}
