/*
 * Stores, in the preference file named by CONFIG_FILE_NAME, whether the day-one retention event
 * has been settled, so CommonEvents can skip it on later calls; the flag reads as false until it
 * is set.
 */
package com.welvelix.common.event;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

class CommonEventConfigHost {

    private static final String CONFIG_FILE_NAME                        = "th_common_event";
    private static final String KEY_HAS_SENT_REPORT_RETENTION_DAY_1     = "has_sent_report_retention_day_1";

    /**
     * Created once when the class loads and shared by both static accessors, each of which
     * supplies its own Context.
     */
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);

    public static boolean hasReportRetentionDay1(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SENT_REPORT_RETENTION_DAY_1, false);
    }

    public static boolean setHasReportRetentionDay1(Context context, boolean reported) {
        return gConfigProxy.setValue(context, KEY_HAS_SENT_REPORT_RETENTION_DAY_1, reported);
    }
}
