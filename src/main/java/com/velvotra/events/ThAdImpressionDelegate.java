/*
 * Sends one th_ad_impression event for every revenue report, with no accumulation, describing the
 * mediation, ad unit, network, scene, country and amount.
 */
package com.velvotra.events;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;

class ThAdImpressionDelegate implements AdRevenueReporter.Delegate {
    /**
     * Sent as text in the report_data_version parameter.
     */
    private static final int AD_REPORT_DATA_VERSION = 1;

    public ThAdImpressionDelegate() {
    }

    @Override
    public synchronized void reportAdRevenue(@NonNull Context context, @NonNull AdRevenue adRevenue) {
        // Missing string fields are sent as the text "null" and a missing currency as USD; the
        // country falls back to the device region, the ad unit value fills both adunit_id and
        // adunit_name, and negative revenue is clamped to 0 for publisher_revenue and value, so
        // -0.5 is sent as 0.
        EasyTracker.getInstance().sendEvent("th_ad_impression",
                new EasyTracker.EventParamBuilder()
                        .add("mediation", StringUtils.nonNullString(adRevenue.mediation, "null"))
                        .add("report_from", StringUtils.nonNullString(adRevenue.from, "null"))
                        .add("report_data_version", String.valueOf(AD_REPORT_DATA_VERSION))
                        .add("adunit_id", StringUtils.nonNullString(adRevenue.adUnit, "null"))
                        .add("adunit_name", StringUtils.nonNullString(adRevenue.adUnit, "null"))
                        .add("adunit_format", adRevenue.adType)
                        .add("currency", StringUtils.nonNullString(adRevenue.currency, "USD"))
                        .add("publisher_revenue", Math.max(adRevenue.revenue, 0))
                        .add("value", Math.max(adRevenue.revenue, 0))
                        .add("country", StringUtils.nonNullString(adRevenue.countryCode, AndroidUtils.getRegion(context)))
                        .add("precision", adRevenue.precision)
                        .add("network_name", StringUtils.nonNullString(adRevenue.network))
                        .add("network_placement_id", StringUtils.nonNullString(adRevenue.placement, "null"))
                        .add("scene", adRevenue.scene)
                        .add("impression_id", StringUtils.nonNullString(adRevenue.impressionId, "null"))
                        .add(AdEvents.AD_EVENT_PARAMETER_TINY_VERSION, 10600)
                        .build());
    }
}
