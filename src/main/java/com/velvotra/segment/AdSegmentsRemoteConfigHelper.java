/*
 * Reads the "ads"/"EcpmSegments" JSON object from remote config and turns it into an
 * EcpmSegmentsConfig. It validates, in order, the mode (count or duration, with its value), the
 * mediation name and a non-empty segments array; failing any step logs and returns an empty
 * config, which reports not available. Each array entry becomes an AdSegment holding per-format ad
 * unit ids and an eCPM threshold, and the list is stored with the highest threshold first.
 */
package com.velvotra.segment;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 从远程配置下发中解析 AdSegments 的工具类
 */
@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
class AdSegmentsRemoteConfigHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger(AdSegmentsRemoteConfigHelper.class.getSimpleName());

    private static final String PREFIX = "ads";
    private static final String KEY_ECPM_SEGMENTS = "EcpmSegments";

    @NonNull
    public static EcpmSegmentsConfig getEcpmSegmentsConfig() {
        // null is passed as the default, so a missing value arrives as null and is logged at debug
        // level, not as an error.
        ThJSONObject jsonValues = AppRemoteConfigController.getInstance().getJsonObject(PREFIX, KEY_ECPM_SEGMENTS, null);
        if (jsonValues == null) {
            gDebug.d("No " + PREFIX + "_" + KEY_ECPM_SEGMENTS + " configured");
            return new EcpmSegmentsConfig();
        }

        // Parse segment mode and value
        @EcpmSegmentsConfig.AdSegmentMode String adSegmentMode;
        // Only the value belonging to the chosen mode is read; the other stays 0.
        int modeCountValue = 0;
        long modeDurationValue = 0;
        String mode = jsonValues.getString("mode", null);
        // Matching ignores case, so "Count" selects count mode; any other value, including null,
        // falls to the error branch.
        if (EcpmSegmentsConfig.AdSegmentMode.Count.equalsIgnoreCase(mode)) {
            adSegmentMode = EcpmSegmentsConfig.AdSegmentMode.Count;
            // A missing count_value gives 1.
            modeCountValue = jsonValues.getInt("count_value", 1);
        } else if (EcpmSegmentsConfig.AdSegmentMode.Duration.equalsIgnoreCase(mode)) {
            // The duration default of 86400000 equals 24 × 60 × 60 × 1000 milliseconds.
            adSegmentMode = EcpmSegmentsConfig.AdSegmentMode.Duration;
            // Defaults to one day
            modeDurationValue = jsonValues.getInterval("duration_value", 86400000L);
        } else {
            gDebug.e("Error config format, unexpected mode: " + mode);
            return new EcpmSegmentsConfig();
        }

        // Parse mediation
        String mediation = jsonValues.getString("mediation", null);
        // TextUtils.isEmpty treats null and "" alike, so both abort parsing.
        if (TextUtils.isEmpty(mediation)) {
            gDebug.e("Error config format, unexpected mediation: " + mediation);
            return new EcpmSegmentsConfig();
        }

        // Parse segments
        ThJSONArray jsonSegments = jsonValues.getJSONArray("segments");
        // A missing or empty array aborts, so a config that does carry a mode always ends up with
        // at least one segment.
        if (jsonSegments == null || jsonSegments.length() <= 0) {
            gDebug.e("Error config format, unexpected segments: " + jsonSegments);
            return new EcpmSegmentsConfig();
        }

        // Built only after every header field has passed; the segments are attached after sorting.
        EcpmSegmentsConfig ecpmSegmentsConfig = new EcpmSegmentsConfig(adSegmentMode, modeCountValue, modeDurationValue, mediation);
        List<AdSegment> adSegments = new ArrayList<>();
        int segmentCount = jsonSegments.length();
        for (int i = 0; i < segmentCount; i++) {
            ThJSONObject jsonSegment = jsonSegments.getJSONObject(i);

            String name = jsonSegment.getString("name", null);
            // A missing ecpm gives threshold 0; the ad unit ids below are null when absent and
            // none of them is validated.
            double ecpmThreshold = jsonSegment.getDouble("ecpm", 0);
            String interstitialAdUnitId = jsonSegment.getString("interstitial", null);
            String rewardedAdUnitId = jsonSegment.getString("rewarded", null);
            String nativeAdUnitId = jsonSegment.getString("native", null);
            String bannerAdUnitId = jsonSegment.getString("banner", null);
            String appOpenAdUnitId = jsonSegment.getString("app_open", null);
            String appOpenAdmobFallbackAdUnitId = jsonSegment.getString("app_open_admob_fallback", null);
            // The fallback flag is false when absent.
            boolean appOpenAdmobAlwaysFallback = jsonSegment.getBoolean("app_open_admob_always_fallback", false);
            String rewardedInterstitialAdUnitId = jsonSegment.getString("rewarded_interstitial", null);
            AdSegment adSegment = new AdSegment(name, ecpmThreshold, interstitialAdUnitId,
                    rewardedAdUnitId, nativeAdUnitId, bannerAdUnitId, appOpenAdUnitId, appOpenAdmobFallbackAdUnitId,
                    appOpenAdmobAlwaysFallback, rewardedInterstitialAdUnitId);
            adSegments.add(adSegment);
        }

        // Sort by ecpmThreshold desc
        Collections.sort(adSegments, (s0, s1) -> Double.compare(s1.ecpmThreshold, s0.ecpmThreshold));

        // After the descending sort, thresholds 1.0, 5.0, 2.5 are stored as 5.0, 2.5, 1.0;
        // setSegments copies them into the config's own list.
        ecpmSegmentsConfig.setSegments(adSegments);
        return ecpmSegmentsConfig;
    }
}
