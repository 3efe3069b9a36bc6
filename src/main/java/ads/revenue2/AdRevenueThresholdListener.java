/*
 * Keeps one running revenue total per entry of a remote-config JSON array. When a total reaches
 * that entry's threshold, it sends a custom event and resets the total. Each entry gives an event
 * name and a threshold; the name also selects the stored key ad_revenue_sum_<name>. Totals are
 * read through AdRevenueStore and written back straight through the ilrd_ad_config
 * SharedPreferences.
 */
package ads.revenue2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.revenue.AdImpressionEvent;
import analytics.EventTracker;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.logging.Logger2;
import app.util2.FormatUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdRevenueThreshold
 * e.g.
 * [{
 *   "name": "track_ads_Revenue_01",
 *   "threshold": 0.01
 * }]
 */
public final class AdRevenueThresholdListener implements AdRevenueReporter.RevenueListener {

    public static final Logger2 logger = new Logger2("AdRevenueThresholdDelegate");

    @Override
    public synchronized void onAdRevenue(@NonNull Context context, @NonNull AdImpressionEvent adRevenue) {
        AppRemoteConfigController remoteConfig = AppRemoteConfigController.getInstance();
        // A missing or empty config value disables this listener entirely: nothing is accumulated
        // and no event is sent.
        String adRevenueThresholdConfig = remoteConfig.getString("ads_AdRevenueThresholdEvents", null);
        if (!TextUtils.isEmpty(adRevenueThresholdConfig)) {
            logger.debug("thresholdConfig: " + adRevenueThresholdConfig);

            try {
                // A malformed array throws here and is logged below. A failure partway through the
                // loop leaves earlier entries already updated.
                JSONArray jsonArray = new JSONArray(adRevenueThresholdConfig);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        String eventType = jsonObject.optString("name", "");
                        if (!TextUtils.isEmpty(eventType)) {
                            double threshold = jsonObject.optDouble("threshold", 0.0D);
                            // Entries with a missing, zero or negative threshold are skipped, so
                            // their totals are neither increased nor reset.
                            if (!(threshold <= 0.0D)) {
                                // 累计收益
                                float adRevenueSum = AdRevenueStore.getAdRevenueSum(context, eventType) + (float) adRevenue.revenue;

                                // apply() updates the in-memory preferences at once. A second
                                // entry with the same name therefore reads this new total and adds
                                // the revenue again.
                                if (!TextUtils.isEmpty(eventType)) {
                                    SharedPreferences sharedPreferences = context.getSharedPreferences("ilrd_ad_config", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
                                    if (editor != null) {
                                        editor.putFloat("ad_revenue_sum_" + eventType, adRevenueSum);
                                        editor.apply();
                                    }
                                }
                                // Worked example: threshold 0.01, stored 0.004 and revenue 0.007
                                // give 0.011. That is not below 0.01, so the event fires with
                                // value 0.011 and the total goes back to 0.
                                if (!((double) adRevenueSum < threshold)) {
                                    EventTracker tracker = EventTracker.getInstance();
                                    HashMap<String, Object> properties = new HashMap<>();
                                    properties.put("currency", FormatUtils.defaultIfEmpty(adRevenue.currency, "USD"));
                                    properties.put("value", (double) adRevenueSum);
                                    properties.put("velvotra_version", 10600);
                                    tracker.trackEvent(eventType, properties);

                                    // Written after the accumulated value, so the later apply()
                                    // leaves 0 as the stored total.
                                    if (!TextUtils.isEmpty(eventType)) {
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("ilrd_ad_config", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
                                        if (editor != null) {
                                            editor.putFloat("ad_revenue_sum_" + eventType, 0.0F);
                                            editor.apply();
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Swallowed so that the listeners after this one in AdRevenueReporter still run.
                logger.error(null, e);
            }

        }
    }
}
