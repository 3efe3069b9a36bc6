/*
 * Accumulates all ad revenue under the ad_revenue_sum key in ilrd_ad_config. When the total
 * reaches the remote total_ads_revenue_threshold (default 0.01), it sends Total_Ads_Revenue_001
 * with that total and resets it.
 */
package ads.revenue2;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.revenue.AdImpressionEvent;
import analytics.EventTracker;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.util2.FormatUtils;

import java.util.HashMap;

public final class TotalAdsRevenueListener implements AdRevenueReporter.RevenueListener {

    @Override
    public synchronized void onAdRevenue(@NonNull Context context, @NonNull AdImpressionEvent adRevenue) {
        // This key never clashes with the per-name keys of AdRevenueThresholdListener, because
        // those always add an underscore and a non-empty name.
        AdRevenueStore.prefs.putFloat(context, "ad_revenue_sum", AdRevenueStore.prefs.getFloat(context, "ad_revenue_sum", 0.0F) + (float) adRevenue.revenue);
        float sum = AdRevenueStore.prefs.getFloat(context, "ad_revenue_sum", 0.0F);
        // Below the threshold nothing is sent and the grown total is kept for the next impression.
        if ((double) sum < AppRemoteConfigController.getInstance().getDouble("total_ads_revenue_threshold", 0.01)) {
            return;
        }
        EventTracker tracker = EventTracker.getInstance();
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("currency", FormatUtils.defaultIfEmpty(adRevenue.currency, "USD"));
        properties.put("value", (double) sum);
        properties.put("velvotra_version", 10600);
        tracker.trackEvent("Total_Ads_Revenue_001", properties);
        AdRevenueStore.prefs.putFloat(context, "ad_revenue_sum", 0.0F);
    }
}
