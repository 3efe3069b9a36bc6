package ads.revenue2;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.revenue.AdImpressionEvent;
import analytics.EventTracker;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.util2.FormatUtils;

import java.util.HashMap;

/**
 * Adds each impression's revenue to a single running total stored under ad_revenue_estimate_sum.
 * Once the total reaches the remote revenue_estimate_threshold (default 0.01), it sends
 * th_revenue_estimate and resets the total to 0.
 */
public final class RevenueEstimateListener implements AdRevenueReporter.RevenueListener {

    @Override
    public synchronized void onAdRevenue(@NonNull Context context, @NonNull AdImpressionEvent adRevenue) {
        // Negative revenue is added as is, so it lowers the stored total.
        AdRevenueStore.prefs.putFloat(context, "ad_revenue_estimate_sum", AdRevenueStore.prefs.getFloat(context, "ad_revenue_estimate_sum", 0.0F) + (float) adRevenue.revenue);
        // The value is read back after storing it, so the comparison and the event use exactly
        // what was persisted.
        float adRevenueEstimateSum = AdRevenueStore.prefs.getFloat(context, "ad_revenue_estimate_sum", 0.0F);
        // Example: a stored 0.006 plus revenue 0.005 gives 0.011, which reaches the 0.01 default,
        // so the event carries 0.011.
        if (!((double) adRevenueEstimateSum < AppRemoteConfigController.getInstance().getDouble("revenue_estimate_threshold", 0.01))) {
            EventTracker tracker = EventTracker.getInstance();
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("currency", FormatUtils.defaultIfEmpty(adRevenue.currency, "USD"));
            properties.put("value", (double) adRevenueEstimateSum);
            properties.put("type", "ads");
            properties.put("velvotra_version", 10600);
            tracker.trackEvent("th_revenue_estimate", properties);
            AdRevenueStore.prefs.putFloat(context, "ad_revenue_estimate_sum", 0.0F);
        }
    }

}
