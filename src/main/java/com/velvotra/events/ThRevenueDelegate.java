/*
 * Keeps its own running ad revenue total in a separate preference file and sends th_revenue with
 * that total once it reaches the remote threshold th_revenue_threshold, 0.01 when not configured,
 * then resets it. It follows the same pattern as ThAdRevenueEstimateDelegate but flushes the
 * stored total after every report, whether or not the event is sent.
 */
package com.velvotra.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.util.StringUtils;

class ThRevenueDelegate implements AdRevenueReporter.Delegate {

    public ThRevenueDelegate() {
    }

    @Override
    public synchronized void reportAdRevenue(@NonNull Context context, @NonNull AdRevenue adRevenue) {
        float newAmount = ConfigHost.getAdRevenueSum(context) + (float)adRevenue.revenue;
        ConfigHost.setAdRevenueSum(context, newAmount);

        newAmount = ConfigHost.getAdRevenueSum(context);
        double threshold = AppRemoteConfigController.getInstance()
                .getDouble("th_revenue_threshold", 0.01);
        if (newAmount < threshold) {
            // Flushed on the below-threshold path too, so the partial total is persisted through
            // ConfigProxy.flush.
            ConfigHost.flush(context);
            return;
        }

        EasyTracker.getInstance().sendEvent("th_revenue",
                new EasyTracker.EventParamBuilder()
                        .add("currency", StringUtils.nonNullString(adRevenue.currency, "USD"))
                        .add("value", (double) newAmount)
                        .add("type", "ads")
                        .add(AdEvents.AD_EVENT_PARAMETER_TINY_VERSION, 10600)
                        .build());
        // For example a stored 0.007 plus a 0.005 report gives 0.012, which is sent, and the total
        // then starts again from 0.
        ConfigHost.setAdRevenueSum(context, 0f);
        ConfigHost.flush(context);
    }

    /**
     * Static accessors for the th_revenue_config file, kept apart from AdRevenueConfigHost so this
     * total never mixes with the estimate or threshold sums even though the key name is the same.
     */
    public static class ConfigHost {

        private static final String FILE_NAME = "th_revenue_config";
        private static final String KEY_AD_REVENUE_SUM = "ad_revenue_sum";

        private static final ConfigProxy gConfigProxy = PreferenceFactory.create(FILE_NAME);

        private ConfigHost() {
        }

        public static float getAdRevenueSum(@NonNull Context context) {
            return gConfigProxy.getValue(context, KEY_AD_REVENUE_SUM, 0F);
        }

        public static void setAdRevenueSum(@NonNull Context context, float value) {
            gConfigProxy.setValue(context, KEY_AD_REVENUE_SUM, value);
        }

        public static void flush(@NonNull Context context) {
            gConfigProxy.flush(context);
        }
    }
}
