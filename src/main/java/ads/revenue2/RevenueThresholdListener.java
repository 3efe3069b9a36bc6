package ads.revenue2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import ads.revenue.AdImpressionEvent;
import analytics.EventTracker;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.prefs.SharedPreferencesHelper;
import app.util2.FormatUtils;

import java.util.HashMap;

/**
 * Accumulates revenue under ad_revenue_sum in its own th_revenue_config preferences file, kept
 * apart from the ilrd_ad_config total of the same key name. Once the sum reaches the remote
 * th_revenue_threshold (default 0.01), it sends th_revenue with that sum and resets the stored
 * total to 0.
 */
public final class RevenueThresholdListener implements AdRevenueReporter.RevenueListener {

    @SuppressLint("CommitPrefEdits")
    @Override
    public synchronized void onAdRevenue(@NonNull Context context, @NonNull AdImpressionEvent adRevenue) {
        // Holds state only through PrefsHolder.prefs, so every instance shares one persisted
        // total.
        PrefsHolder.prefs.putFloat(context, "ad_revenue_sum", PrefsHolder.prefs.getFloat(context, "ad_revenue_sum", 0.0F) + (float) adRevenue.revenue);
        float adRevenueSum = PrefsHolder.prefs.getFloat(context, "ad_revenue_sum", 0.0F);
        SharedPreferences.Editor editor = null;
        // Below the threshold the total is kept and keeps growing with later impressions. Example:
        // 0.004 then 0.007 reaches 0.011 on the second call.
        if ((double) adRevenueSum < AppRemoteConfigController.getInstance().getDouble("th_revenue_threshold", 0.01)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("th_revenue_config", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                editor = sharedPreferences.edit();
            }
            if (editor != null) {
                editor.commit();
            }
        } else {
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("currency", FormatUtils.defaultIfEmpty(adRevenue.currency, "USD"));
            properties.put("value", (double) adRevenueSum);
            properties.put("type", "ads");
            properties.put("velvotra_version", 10600);
            tracker.trackEvent("th_revenue", properties);
            // The reset happens after trackEvent, so the event value reflects the total before it
            // is cleared.
            PrefsHolder.prefs.putFloat(context, "ad_revenue_sum", 0.0F);
            SharedPreferences sharedPreferences = context.getSharedPreferences("th_revenue_config", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                editor = sharedPreferences.edit();
            }
            if (editor != null) {
                editor.commit();
            }
        }
    }

    /**
     * Loads the helper lazily, on the first access to the holder class.
     */
    public static final class PrefsHolder {
        public static final SharedPreferencesHelper prefs = new SharedPreferencesHelper("th_revenue_config");
    }

}
