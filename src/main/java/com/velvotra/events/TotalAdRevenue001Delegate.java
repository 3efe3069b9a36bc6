/*
 * Adds each ad revenue amount to a float running total stored through AdRevenueConfigHost. Once
 * that total reaches a remotely configured threshold (default 0.01), it sends one
 * Total_Ads_Revenue_001 event carrying the total and resets the total to zero. The method is
 * synchronized, so on one instance the read-add-write of the total is not interleaved.
 */
package com.velvotra.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.util.StringUtils;

/**
 * 包括如下逻辑：
 * 1. 累加 Ad Revenue 至总和
 * 2. 判断累积的总和达到上报阈值后，才上报 Total Ad Revenue
 */
class TotalAdRevenue001Delegate implements AdRevenueReporter.Delegate {
    public TotalAdRevenue001Delegate() {}

    @Override
    public synchronized void reportAdRevenue(@NonNull Context context, @NonNull AdRevenue adRevenue) {
        // 累加 Ad Revenue
        AdRevenueConfigHost.setAdRevenueSum(context, AdRevenueConfigHost.getAdRevenueSum(context) + (float) adRevenue.revenue);

        // Reads the total back after the write, so the threshold check and the event value use the
        // stored value.
        float sum = AdRevenueConfigHost.getAdRevenueSum(context);

        // 检查是否达到阈值，如达到，上报 Total Ad Revenue
        double threshold = AppRemoteConfigController.getInstance().getDouble("total_ads_revenue_threshold", 0.01);
        // Example: if the threshold is 0.01 and the total is 0.004, it returns and keeps the
        // total. A later 0.007 makes the total 0.011, which is reported and then reset.
        if (sum < threshold) {
            return;
        }

        // The currency comes from the current record only, and falls back to USD when it is null.
        EasyTracker.getInstance().sendEvent("Total_Ads_Revenue_001", new EasyTracker.EventParamBuilder()
                .add("currency", StringUtils.nonNullString(adRevenue.currency, "USD"))
                .add("value", (double) sum)
                .add("velvotra_version", 10600)
                .build());

        // 重置累积值
        AdRevenueConfigHost.setAdRevenueSum(context, 0.0f);
    }
}
