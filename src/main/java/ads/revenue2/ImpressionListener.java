/*
 * Sends one th_ad_impression analytics event per paid impression, copying the ad's mediation,
 * unit, network, revenue and scene fields into a flat property map. Missing string fields are
 * replaced with the literal "null", except for currency, country and network name, which have
 * their own defaults.
 */
package ads.revenue2;

import android.content.Context;

import androidx.annotation.NonNull;

import ads.revenue.AdImpressionEvent;
import analytics.EventTracker;
import app.util2.AppUtils;
import app.util2.BundleUtils;
import app.util2.FormatUtils;

import java.util.HashMap;

/**
 * 广告展示时上报 th_ad_impression 事件。
 */
public final class ImpressionListener implements AdRevenueReporter.RevenueListener {

    @Override
    public synchronized void onAdRevenue(@NonNull Context context, @NonNull AdImpressionEvent impression) {
        // adunit_id and adunit_name are both taken from adUnit, so they always hold the same
        // value.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mediation", FormatUtils.defaultIfEmpty(impression.mediation, "null"));
        params.put("report_from", FormatUtils.defaultIfEmpty(impression.from, "null"));
        params.put("report_data_version", String.valueOf(1));
        params.put("adunit_id", FormatUtils.defaultIfEmpty(impression.adUnit, "null"));
        params.put("adunit_name", FormatUtils.defaultIfEmpty(impression.adUnit, "null"));
        params.put("adunit_format", impression.adType);
        params.put("currency", FormatUtils.defaultIfEmpty(impression.currency, "USD"));
        // Negative revenue is clamped to 0 in both revenue properties; for example, -0.5 is sent
        // as 0.0.
        params.put("publisher_revenue", Math.max(impression.revenue, 0.0));
        params.put("value", Math.max(impression.revenue, 0.0));
        // A missing country code falls back to AppUtils.getCountryCode for the given context.
        params.put("country", FormatUtils.defaultIfEmpty(impression.countryCode, AppUtils.getCountryCode(context)));
        params.put("precision", impression.precision);
        params.put("network_name", FormatUtils.defaultIfEmpty(impression.network, ""));
        params.put("network_placement_id", FormatUtils.defaultIfEmpty(impression.placement, "null"));
        params.put("scene", impression.scene);
        params.put("impression_id", FormatUtils.defaultIfEmpty(impression.impressionId, "null"));
        params.put("velvotra_version", 10600);
        // The extra bundle is merged into the map only after all fixed properties have been
        // placed.
        BundleUtils.bundleToMap(params, impression.extra);
        EventTracker.getInstance().trackEvent("th_ad_impression", params);
    }

}
