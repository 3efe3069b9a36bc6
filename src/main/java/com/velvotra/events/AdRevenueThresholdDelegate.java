/*
 * Sends remotely configured events once the accumulated ad revenue crosses each event's threshold.
 * The config ads_AdRevenueThresholdEvents is a JSON array of objects with a name and a threshold;
 * for each valid entry the revenue is added to a per-name stored total, and when that total
 * reaches the threshold an event with that name carries the total and the stored sum goes back to
 * zero.
 */
package com.velvotra.events;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class AdRevenueThresholdDelegate implements AdRevenueReporter.Delegate {
    private static final ThLog gDebug = ThLog.createCommonLogger("AdRevenueThresholdDelegate");

    public AdRevenueThresholdDelegate() {
    }

    @Override
    public synchronized void reportAdRevenue(@NonNull Context context, @NonNull AdRevenue adRevenue) {
        String thresholdConfigs = AppRemoteConfigController.getInstance().getString("ads_AdRevenueThresholdEvents", null);
        if (TextUtils.isEmpty(thresholdConfigs)) {
            return;
        }
        gDebug.d("thresholdConfig: " + thresholdConfigs);

        try {
            JSONArray jsonArray = new JSONArray(thresholdConfigs);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                String event = jsonObject.optString("name", "");
                // Entries with no name, or with a threshold of zero or less, are skipped and their
                // totals are left untouched.
                if (TextUtils.isEmpty(event)) {
                    continue;
                }

                double threshold = jsonObject.optDouble("threshold", 0);
                if (threshold <= 0) {
                    continue;
                }

                float totalAmount = AdRevenueConfigHost.getAdRevenueThresholdSum(context, event) + (float) adRevenue.revenue;
                // Stored before the comparison so amounts below the threshold carry over; for
                // example with threshold 0.05, reports of 0.02, 0.02 and 0.02 store 0.02 and 0.04,
                // then send value 0.06 and reset to 0.
                AdRevenueConfigHost.setAdRevenueThresholdSum(context, event, totalAmount);

                if (totalAmount < threshold) {
                    continue;
                }

                EasyTracker.getInstance().sendEvent(event, new EasyTracker.EventParamBuilder()
                        .add("currency", StringUtils.nonNullString(adRevenue.currency, "USD"))
                        .add("value", (double) totalAmount)
                        .add(AdEvents.AD_EVENT_PARAMETER_TINY_VERSION, 10600)
                        .build());

                AdRevenueConfigHost.setAdRevenueThresholdSum(context, event, 0f);
            }
        } catch (Exception e) {
            gDebug.e(e);
        }
    }
}
