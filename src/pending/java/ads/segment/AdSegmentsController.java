/*
 * Tracks paid interstitial impressions and picks an ad segment from their average eCPM.
 * impressionListener adds each impression's revenue and count to SegmentState and mirrors them in
 * the ad_segment_config preferences. Once the count or elapsed-time threshold from SegmentConfig
 * is met, selectSegment averages the revenue, chooses a segment, saves its name and notifies
 * segmentListener. loadSavedSegment restores a segment from the saved name. The context, config,
 * state and segmentListener fields have no initializers, so they must be assigned before either
 * path runs, since both dereference them.
 */
package ads.segment;

import com.velvotra.segment.AdSegment;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads2.AdsEventListener;

import java.util.Collections;
import java.util.List;

import app.logging.Logger2;

import com.velvotra.core.model.AdType;

import app.ads2.AdDirector;

import ads.revenue.AdImpressionEvent;

/**
 * 不同人群的广告策略配置, 如果配置不正确则不做任何操作。
 * 按插屏 SDK 的插屏广告统计广告收益: eCPM
 */
public final class AdSegmentsController {

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * controller.
     */
    @NonNull
    public static AdSegmentsController getInstance() {
        if (instance == null) {
            synchronized (AdSegmentsController.class) {
                if (instance == null) {
                    instance = new AdSegmentsController();
                }
            }
        }
        return instance;
    }

    /**
     * Matches the name stored under segment_name against config.segments with exact equality, and
     * the first match becomes currentSegment. A stored name that matches nothing clears
     * currentSegment and removes the key, because putString with null removes it. With no stored
     * name, it returns null and leaves currentSegment unchanged.
     */
    @Nullable
    public final AdSegment loadSavedSegment() {
        SharedPreferences sp = context.getSharedPreferences("ad_segment_config", 0);
        final String segmentName = sp == null ? null : sp.getString("segment_name", null);
        AdSegment segment = null;
        if (!TextUtils.isEmpty(segmentName)) {
            for (AdSegment s : Collections.unmodifiableList(this.config.segments)) {
                if (segmentName.equals(s.name)) {
                    segment = s;
                    break;
                }
            }
            if (segment != null) {
                LOG.info("Found segment, name: " + segment.name + ", ecpmThreshold: " + segment.ecpmThreshold);
                this.currentSegment = segment;
            } else {
                LOG.info("Do not find segment");
                this.currentSegment = null;
                SharedPreferences sp2 = context.getSharedPreferences("ad_segment_config", 0);
                SharedPreferences.Editor editor = sp2 == null ? null : sp2.edit();
                if (editor != null) {
                    editor.putString("segment_name", null);
                    editor.apply();
                }
            }
        }
        return segment;
    }

    public static final Logger2 LOG =
        new Logger2("AdSegmentsController");
    @Nullable
    public static volatile AdSegmentsController instance;

    /**
     * Last segment chosen by selectSegment or restored by loadSavedSegment. It is null when no
     * segment matched.
     */
    @Nullable
    public AdSegment currentSegment;
    @NonNull
    public AdDirector.AdSegmentListener segmentListener;
    @NonNull
    public SegmentConfig config;
    /**
     * Running totals for the current measuring window, mirrored in preferences under
     * interstitial_begin_time, interstitial_impression_count and interstitial_revenue_sum.
     */
    @NonNull
    public SegmentState state;
    @NonNull
    public final AdsEventListener impressionListener = new AdsEventListener() {
        @Override
        public final void onAdPaid(@NonNull AdImpressionEvent event) {
            // Only Interstitial impressions count, and only while the config is enabled. Other ad
            // types leave the totals untouched.
            if (AdType.valueOf(event.adType) == AdType.Interstitial && config.isEnabled()) {
                long currentTimeMillis = state.beginTime;
                // A beginTime of zero or less marks a window that has not started. The first paid
                // impression stamps it with the current time and persists it.
                if (currentTimeMillis <= 0) {
                    currentTimeMillis = System.currentTimeMillis();
                    state.beginTime = currentTimeMillis;
                    SharedPreferences sp = context.getSharedPreferences("ad_segment_config", 0);
                    SharedPreferences.Editor editor = sp == null ? null : sp.edit();
                    if (editor != null) {
                        editor.putLong("interstitial_begin_time", currentTimeMillis);
                        editor.apply();
                    }
                }
                double d = state.revenueSum + event.revenue;
                state.revenueSum = d;
                SharedPreferences revenueSp = context.getSharedPreferences("ad_segment_config", 0);
                SharedPreferences.Editor revenueEditor = revenueSp == null ? null : revenueSp.edit();
                if (revenueEditor != null) {
                    // The sum is stored as a string, because SharedPreferences has no double
                    // setter.
                    revenueEditor.putString("interstitial_revenue_sum", String.valueOf(d));
                    revenueEditor.apply();
                }
                int i = state.impressionCount + 1;
                state.impressionCount = i;
                SharedPreferences countSp = context.getSharedPreferences("ad_segment_config", 0);
                SharedPreferences.Editor countEditor = countSp == null ? null : countSp.edit();
                if (countEditor != null) {
                    countEditor.putInt("interstitial_impression_count", i);
                    countEditor.apply();
                }
                // For example, with countThreshold 3, impressions one and two return here and the
                // third reaches selectSegment. Every later impression also passes until a segment
                // match resets the count.
                if ("count".equals(config.mode)) {
                    if (i < config.countThreshold) {
                        LOG.info("Impression count does NOT meet requirement, count: " + i + ", threshold: " + config.countThreshold);
                        return;
                    }
                } else if ("duration".equals(config.mode)) {
                    // Elapsed time is measured from the window start. On the first impression it
                    // is about zero, so any positive threshold, such as 86400000 ms, defers
                    // selection.
                    long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                    if (currentTimeMillis2 < config.durationThreshold) {
                        LOG.info("Duration does NOT meet requirement, duration: " + currentTimeMillis2 + ", threshold: " + config.durationThreshold);
                        return;
                    }
                } else {
                    // Under an unrecognised mode, totals are still recorded, but selection never
                    // runs.
                    LOG.error("Unknown adSegmentMode: " + config.mode, null);
                    return;
                }
                // Count or duration meets requirement
                selectSegment(AdSegmentsController.this);
            }
        }
    };
    @Nullable
    public Context context;

    /**
     * The average is revenueSum divided by impressionCount. The listener increments the count
     * before calling this, so the divisor is at least 1. For example, revenue 0.05 over 10
     * impressions gives 0.005. With thresholds 0.01 and 0.002 in that order, the 0.002 segment is
     * chosen.
     */
    public static void selectSegment(AdSegmentsController controller) {
        double ecpm = controller.state.revenueSum / (double) controller.state.impressionCount;

        AdSegment newSegment = null;

        final List<AdSegment> segments = Collections.unmodifiableList(controller.config.segments);
        for (AdSegment segment : segments) {
            // The comparison is strict, so an average exactly equal to a threshold does not select
            // that segment. The first hit wins, so list order decides between several qualifying
            // segments.
            if (ecpm > segment.ecpmThreshold) {
                newSegment = segment;
                break;
            }
        }

        final AdSegment oldSegment = controller.currentSegment;
        if (newSegment != null) {
            LOG.info("Found segment, name: " + newSegment.name + ", ecpmThreshold: " + newSegment.ecpmThreshold);
            controller.currentSegment = newSegment;
            SharedPreferences sp = controller.context.getSharedPreferences("ad_segment_config", 0);
            SharedPreferences.Editor editor = sp == null ? null : sp.edit();
            if (editor != null) {
                editor.putString("segment_name", newSegment.name);
                editor.apply();
            }
            // The state is reset only on a match, which starts a fresh window. The listener is
            // told even when the new segment equals the old one.
            controller.state.reset(controller.context);
            controller.segmentListener.onSegmentChanged(oldSegment, newSegment);
        } else {
            LOG.info("Do not find segment");
            controller.currentSegment = null;
            SharedPreferences sp = controller.context.getSharedPreferences("ad_segment_config", 0);
            SharedPreferences.Editor editor = sp == null ? null : sp.edit();
            if (editor != null) {
                editor.putString("segment_name", null);
                editor.apply();
            }
            // Totals are not reset here, so they keep accumulating and the next qualifying
            // impression tries again.
            controller.segmentListener.onSegmentChanged(oldSegment, null);
        }
    }

    public static final class SegmentState {

        public long beginTime;
        public int impressionCount;
        public double revenueSum;

        /**
         * Each field is zeroed and written back to preferences only when it differs from zero,
         * which avoids needless writes.
         */
        public final void reset(@NonNull Context context) {
            {
                long value = 0L;
                if (this.beginTime != value) {
                    this.beginTime = value;
                    SharedPreferences sp = context.getSharedPreferences("ad_segment_config", 0);
                    SharedPreferences.Editor editor = sp == null ? null : sp.edit();
                    if (editor != null) {
                        editor.putLong("interstitial_begin_time", value);
                        editor.apply();
                    }
                }
            }
            {
                int value = 0;
                if (this.impressionCount != value) {
                    this.impressionCount = value;
                    SharedPreferences sp = context.getSharedPreferences("ad_segment_config", 0);
                    SharedPreferences.Editor editor = sp == null ? null : sp.edit();
                    if (editor != null) {
                        editor.putInt("interstitial_impression_count", value);
                        editor.apply();
                    }
                }
            }
            {
                double value = 0.0;
                // A revenue sum at or below 0.000001, including a negative one, is left as it is.
                if (this.revenueSum > 0.000_001) {
                    this.revenueSum = value;
                    SharedPreferences sp = context.getSharedPreferences("ad_segment_config", 0);
                    SharedPreferences.Editor editor = sp == null ? null : sp.edit();
                    if (editor != null) {
                        editor.putString("interstitial_revenue_sum",
                            String.valueOf(value));
                        editor.apply();
                    }
                }
            }
        }

    }

}
