/*
 * Assigns the app to one of the remotely configured eCPM segments from measured interstitial
 * revenue and saves that choice. setup must run first: it stores the context, listener and Record,
 * registers the revenue listener and restores a saved segment name. onRemoteConfigRefreshed
 * repeats the config and restore steps. Each interstitial revenue event adds to the Record. Once
 * the configured count or duration is reached, findProperSegment averages revenue per impression,
 * picks a segment and notifies the Listener.
 */
package com.velvotra.segment;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.Ads;
import com.velvotra.core.AdsListener;
import com.velvotra.core.model.AdType;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;

public class AdSegmentsController {

    /**
     * Called by findProperSegment after every evaluation, even when the new segment equals the old
     * one or none is found. setup and onRemoteConfigRefreshed report only through their return
     * value.
     */
    public interface Listener {
        void onSegmentChanged(@Nullable AdSegment oldSegment, @Nullable AdSegment newSegment);
    }

    private static volatile AdSegmentsController gInstance;

    private static final ThLog gDebug = ThLog.createCommonLogger("AdSegmentsController");

    private Context mAppContext;
    private EcpmSegmentsConfig mEcpmSegmentsConfig;

    private Listener mListener;

    private AdSegment mCurrentSegment;

    private Record mRecord;

    /**
     * Uses double-checked locking. gInstance is volatile, so a thread that sees it as non-null
     * also sees a fully constructed object.
     */
    public static AdSegmentsController getInstance() {
        if (gInstance == null) {
            synchronized (AdSegmentsController.class) {
                if (gInstance == null) {
                    gInstance = new AdSegmentsController();
                }
            }
        }

        return gInstance;
    }

    private AdSegmentsController() {
    }

    /**
     * Returns the restored segment or null. The Record is loaded from storage, so a window started
     * in an earlier run carries over.
     */
    public AdSegment setup(Context context, Ads ads, Listener listener) {
        mAppContext = context.getApplicationContext();
        mListener = listener;
        mRecord = new Record(context);

        mEcpmSegmentsConfig = AdSegmentsRemoteConfigHelper.getEcpmSegmentsConfig();
        gDebug.d("==> setup, EcpmSegmentConfig, mode: " + mEcpmSegmentsConfig.adSegmentMode + ", mediation: " + mEcpmSegmentsConfig.mediation + ", segments: " + mEcpmSegmentsConfig.getSegments().size());

        ads.addAdsListener(mAdsListener);

        // With no usable config, the saved name and the measurement window are wiped, so a later
        // config starts from zero.
        if (mEcpmSegmentsConfig.isAvailable()) {
            return restoreSegment();
        } else {
            mCurrentSegment = null;
            AdSegmentConfigHost.setSegmentName(mAppContext, null);
            mRecord.reset(mAppContext);
            return null;
        }
    }

    /**
     * Unlike setup, it keeps the existing listener registration and Record.
     */
    public AdSegment onRemoteConfigRefreshed() {
        mEcpmSegmentsConfig = AdSegmentsRemoteConfigHelper.getEcpmSegmentsConfig();
        gDebug.d("==> onRemoteConfigRefresh, EcpmSegmentConfig, mode: " + mEcpmSegmentsConfig.adSegmentMode + ", mediation: " + mEcpmSegmentsConfig.mediation + ", segments: " + mEcpmSegmentsConfig.getSegments().size());

        if (mEcpmSegmentsConfig.isAvailable()) {
            return restoreSegment();
        } else {
            mCurrentSegment = null;
            AdSegmentConfigHost.setSegmentName(mAppContext, null);
            mRecord.reset(mAppContext);
            return null;
        }
    }

    public AdSegment getCurrentSegment() {
        return mCurrentSegment;
    }

    private AdSegment restoreSegment() {
        String segmentName = AdSegmentConfigHost.getSegmentName(mAppContext);
        // With no saved name it returns null and leaves mCurrentSegment unchanged.
        if (TextUtils.isEmpty(segmentName)) {
            return null;
        }

        AdSegment adSegment = null;
        // A saved name missing from the current config is cleared, but the Record is kept.
        for (AdSegment segment : mEcpmSegmentsConfig.getSegments()) {
            if (segmentName.equals(segment.name)) {
                adSegment = segment;
                break;
            }
        }

        if (adSegment != null) {
            gDebug.d("Found segment, name: " + adSegment.name + ", ecpmThreshold: " + adSegment.ecpmThreshold);
            mCurrentSegment = adSegment;
            return adSegment;
        } else {
            gDebug.d("Do not find segment");
            mCurrentSegment = null;
            AdSegmentConfigHost.setSegmentName(mAppContext, null);
            return null;
        }
    }

    private void findProperSegment() {
        // Only called after onAdRevenue has incremented the count, so the divisor is at least 1.
        // The average is compared with each threshold as is, with no scaling.
        double averageEcpm = mRecord.getInterstitialRevenueSum() / (double) mRecord.getInterstitialImpressionCount();

        // Pick the first segment whose threshold is below the average
        AdSegment adSegment = null;
        // Segment order decides the result. A sum of 0.03 over 3 impressions gives an average of
        // 0.01. With thresholds [0.02, 0.005, 0.0], 0.02 fails, 0.005 wins and 0.0 is never
        // checked. An average equal to a threshold does not pass it.
        for (AdSegment segment : mEcpmSegmentsConfig.getSegments()) {
            if (averageEcpm > segment.ecpmThreshold) {
                adSegment = segment;
                break;
            }
        }

        AdSegment oldSegment = mCurrentSegment;
        if (adSegment != null) {
            gDebug.d("Found segment, name: " + adSegment.name + ", ecpmThreshold: " + adSegment.ecpmThreshold);
            mCurrentSegment = adSegment;
            // A match starts a new window: the name is saved and the Record cleared before the
            // Listener runs.
            AdSegmentConfigHost.setSegmentName(mAppContext, adSegment.name);
            mRecord.reset(mAppContext);
            mListener.onSegmentChanged(oldSegment, adSegment);
        } else {
            // With no match the Record is not reset, so the window keeps growing and every later
            // interstitial revenue event runs this search again.
            gDebug.d("Do not find segment");
            mCurrentSegment = null;
            AdSegmentConfigHost.setSegmentName(mAppContext, null);
            mListener.onSegmentChanged(oldSegment, null);
        }
    }

    private final AdsListener mAdsListener = new AdsListener() {

        @Override
        public void onAdRevenue(@NonNull AdRevenue adRevenue) {
            // valueOf throws IllegalArgumentException for a type string that is not an AdType
            // constant name.
            AdType adType = AdType.valueOf(adRevenue.adType);

            if (adType != AdType.Interstitial) {
                return;
            }

            if (!mEcpmSegmentsConfig.isAvailable()) {
                return;
            }

            // The window starts at the first interstitial revenue event after a reset and is
            // measured in wall-clock milliseconds.
            long interstitialBeginTime = mRecord.getInterstitialBeginTime();
            if (interstitialBeginTime <= 0) {
                interstitialBeginTime = System.currentTimeMillis();
                mRecord.setInterstitialBeginTime(mAppContext, interstitialBeginTime);
            }

            // Sum and count are saved on every event, before the mode check, so progress survives
            // restarts even when no evaluation follows.
            double currentSum = mRecord.getInterstitialRevenueSum() + adRevenue.revenue;
            mRecord.setInterstitialRevenueSum(mAppContext, currentSum);

            int currentCount = mRecord.getInterstitialImpressionCount() + 1;
            mRecord.setInterstitialImpressionCount(mAppContext, currentCount);

            boolean meetTheRequirement;
            // In count mode with modeCountValue 5, events 1 to 4 only accumulate and the fifth
            // triggers an evaluation. Duration mode compares the milliseconds since the window
            // began with modeDurationValue. Any other mode string never evaluates.
            if ("count".equals(mEcpmSegmentsConfig.adSegmentMode)) {
                if (currentCount >= mEcpmSegmentsConfig.modeCountValue) {
                    meetTheRequirement = true;
                } else {
                    gDebug.d("Impression count does NOT meet requirement, count: " + currentCount + ", threshold: " + mEcpmSegmentsConfig.modeCountValue);
                    return;
                }
            } else if ("duration".equals(mEcpmSegmentsConfig.adSegmentMode)) {
                long duration = System.currentTimeMillis() - interstitialBeginTime;
                if (duration >= mEcpmSegmentsConfig.modeDurationValue) {
                    meetTheRequirement = true;
                } else {
                    gDebug.d("Duration does NOT meet requirement, duration: " + duration + ", threshold: " + mEcpmSegmentsConfig.modeDurationValue);
                    return;
                }
            } else {
                gDebug.d("Unknown adSegmentMode: " + mEcpmSegmentsConfig.adSegmentMode);
                return;
            }

            if (meetTheRequirement) {
                findProperSegment();
            }
        }
    };

    /**
     * An in-memory copy of the saved window. Each setter updates the field and storage together,
     * and the getters read only memory.
     */
    public static class Record {
        private long mInterstitialBeginTime;
        private int mInterstitialImpressionCount;
        private double mInterstitialRevenueSum;

        public Record(Context context) {
            mInterstitialBeginTime = AdSegmentConfigHost.getInterstitialBeginTime(context);
            mInterstitialImpressionCount = AdSegmentConfigHost.getInterstitialImpressionCount(context);
            mInterstitialRevenueSum = AdSegmentConfigHost.getInterstitialRevenueSum(context);
        }

        public long getInterstitialBeginTime() {
            return mInterstitialBeginTime;
        }

        public void setInterstitialBeginTime(Context context, long interstitialBeginTime) {
            mInterstitialBeginTime = interstitialBeginTime;
            AdSegmentConfigHost.setInterstitialBeginTime(context, interstitialBeginTime);
        }

        public int getInterstitialImpressionCount() {
            return mInterstitialImpressionCount;
        }

        public void setInterstitialImpressionCount(Context context, int interstitialImpressionCount) {
            mInterstitialImpressionCount = interstitialImpressionCount;
            AdSegmentConfigHost.setInterstitialImpressionCount(context, interstitialImpressionCount);
        }

        public double getInterstitialRevenueSum() {
            return mInterstitialRevenueSum;
        }

        public void setInterstitialRevenueSum(Context context, double interstitialRevenueSum) {
            mInterstitialRevenueSum = interstitialRevenueSum;
            AdSegmentConfigHost.setInterstitialRevenueSum(context, interstitialRevenueSum);
        }

        /**
         * Writes only the fields that are not already zero. A revenue sum at or below 0.000001
         * counts as zero and is left untouched.
         */
        public void reset(Context context) {
            if (mInterstitialBeginTime != 0) {
                mInterstitialBeginTime = 0;
                AdSegmentConfigHost.setInterstitialBeginTime(context, 0);
            }

            if (mInterstitialImpressionCount != 0) {
                mInterstitialImpressionCount = 0;
                AdSegmentConfigHost.setInterstitialImpressionCount(context, 0);
            }

            if (mInterstitialRevenueSum > 0.000001) {
                mInterstitialRevenueSum = 0.0;
                AdSegmentConfigHost.setInterstitialRevenueSum(context, 0.0);
            }
        }
    }
}
