/*
 * Adds each ad revenue amount to a stored estimate total and sends th_revenue_estimate with that
 * total once it reaches the remote threshold revenue_estimate_threshold, 0.01 when not configured,
 * then resets the total to zero.
 */
package com.velvotra.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.util.StringUtils;

class ThAdRevenueEstimateDelegate implements AdRevenueReporter.Delegate {

    public ThAdRevenueEstimateDelegate() {
    }

    @Override
    public synchronized void reportAdRevenue(@NonNull Context context, @NonNull AdRevenue adRevenue) {
        float newAmount = AdRevenueConfigHost.getAdRevenueEstimateSum(context) + (float)adRevenue.revenue;
        AdRevenueConfigHost.setAdRevenueEstimateSum(context, newAmount);

        // The comparison uses the stored value read back, not the locally computed sum.
        newAmount = AdRevenueConfigHost.getAdRevenueEstimateSum(context);
        double threshold = AppRemoteConfigController.getInstance()
                .getDouble("revenue_estimate_threshold", 0.01);
        // For example three reports of 0.004 store 0.004 and 0.008, then reach 0.012, which is
        // sent before the reset.
        if (newAmount < threshold) {
            return;
        }

        EasyTracker.getInstance().sendEvent("th_revenue_estimate",
                new EasyTracker.EventParamBuilder()
                        .add("currency", StringUtils.nonNullString(adRevenue.currency, "USD"))
                        .add("value", (double) newAmount)
                        .add("type", "ads")
                        .add(AdEvents.AD_EVENT_PARAMETER_TINY_VERSION, 10600)
                        .build());
        AdRevenueConfigHost.setAdRevenueEstimateSum(context, 0f);
    }
}
