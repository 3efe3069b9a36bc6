/*
 * Static persistence for segment selection. It stores the start time, revenue sum and impression
 * count of the current interstitial measurement window, plus the chosen segment's name, all in one
 * preference file through a single ConfigProxy.
 */
package com.velvotra.segment;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

class AdSegmentConfigHost {

    private static final String FILE_NAME = "ad_segment_config";

    private static final String KEY_INTERSTITIAL_BEGIN_TIME = "interstitial_begin_time";
    private static final String KEY_INTERSTITIAL_REVENUE_SUM = "interstitial_revenue_sum";
    private static final String KEY_INTERSTITIAL_IMPRESSION_COUNT = "interstitial_impression_count";
    private static final String KEY_SEGMENT_NAME = "segment_name";

    protected static final ConfigProxy gConfigProxy = PreferenceFactory.create(FILE_NAME);

    /**
     * Returns 0 when never set; AdSegmentsController treats 0 or less as a window that has not
     * started yet.
     */
    public static long getInterstitialBeginTime(Context context) {
        return gConfigProxy.getValue(context, KEY_INTERSTITIAL_BEGIN_TIME, 0L);
    }

    public static void setInterstitialBeginTime(Context context, long beginTime) {
        gConfigProxy.setValue(context, KEY_INTERSTITIAL_BEGIN_TIME, beginTime);
    }

    /**
     * Defaults to 0.0, and the controller adds each interstitial revenue value to this sum.
     */
    public static double getInterstitialRevenueSum(Context context) {
        return gConfigProxy.getValue(context, KEY_INTERSTITIAL_REVENUE_SUM, 0.0);
    }

    public static void setInterstitialRevenueSum(Context context, double total) {
        gConfigProxy.setValue(context, KEY_INTERSTITIAL_REVENUE_SUM, total);
    }

    /**
     * Defaults to 0; the controller divides the revenue sum by this count.
     */
    public static int getInterstitialImpressionCount(Context context) {
        return gConfigProxy.getValue(context, KEY_INTERSTITIAL_IMPRESSION_COUNT, 0);
    }

    public static void setInterstitialImpressionCount(Context context, int count) {
        gConfigProxy.setValue(context, KEY_INTERSTITIAL_IMPRESSION_COUNT, count);
    }

    /**
     * Returns null when no segment has been saved or it was cleared; restoreSegment treats null
     * and empty alike.
     */
    public static String getSegmentName(Context context) {
        return gConfigProxy.getValue(context, KEY_SEGMENT_NAME, null);
    }

    public static void setSegmentName(Context context, String name) {
        gConfigProxy.setValue(context, KEY_SEGMENT_NAME, name);
    }
}
