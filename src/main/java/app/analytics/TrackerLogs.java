/*
 * Builds EventTracker parameters that split a long data string into numbered chunks and add the
 * timestamp and the is_ct flag.
 */
package app.analytics;

import androidx.annotation.NonNull;

import analytics.EventTracker;
import app.logging.Logger2;

public final class TrackerLogs {

    public static final Logger2 LOG = new Logger2("FacebookInstallReferrerHelper");

    // Splits the data into 90-character chunks stored as data_0, data_1, ...
    @NonNull
    public static EventTracker.EventParams buildParams(int isCt, long timestamp, String data) {
        final EventTracker.EventParams eventParams = new EventTracker.EventParams();
        int length = data.length();
        // Ceiling division. 200 characters give 2 + 1 = 3 parts: data_0 and data_1 with 90
        // characters each and data_2 with 20. Empty data gives no parts.
        int partCount = length / 90 + (length % 90 != 0 ? 1 : 0);
        for (int i = 0; i < partCount; ++i) {
            String key = "data_" + i;
            int start = i * 90;
            int end = (i + 1) * 90;
            String sub = data.substring(start, Math.min(end, length));
            eventParams.params.put(key, sub);
        }

        eventParams.params.put("actual_timestamp", Long.valueOf(timestamp));
        eventParams.params.put("is_ct", isCt);
        return eventParams;
    }

}
