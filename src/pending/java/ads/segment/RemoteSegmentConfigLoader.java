package ads.segment;

import com.velvotra.segment.AdSegment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import app.condition.ConfigArray;
import app.condition.ConfigObject;
import app.condition.RemoteConfig;

import java.util.ArrayList;
import java.util.Collections;

import app.logging.Logger2;

/**
 * Reads the "ads" / "EcpmSegments" remote config: mode ("count" or "duration"),
 * count_value or duration_value, mediation, and the segments, each with a name,
 * an ecpm threshold and ad unit ids. Segments are sorted by eCPM, highest first.
 */
public final class RemoteSegmentConfigLoader {

    /**
     * Any missing or malformed field returns a disabled config instead of throwing.
     */
    @NonNull
    public static SegmentConfig loadConfig() {
        final ConfigObject ps = RemoteConfig.getInstance().getConfigObject("ads", "EcpmSegments");
        if (ps == null) {
            LOG.info("No ads_EcpmSegments configured");
            return new SegmentConfig();
        }

        final String mode;
        final int countValue;
        final long durationValue;

        final String psMode = ps.getStringOr("mode", null);
        // The mode is matched case-insensitively but stored in lower case, because the controller
        // compares it exactly.
        if ("count".equalsIgnoreCase(psMode)) {
            mode = "count";
            // count_value defaults to 1, so a segment can be selected after the first
            // interstitial.
            countValue = ps.valueReader.getInt(ps.json, "count_value", 1);
            durationValue = 0L;
        } else if ("duration".equalsIgnoreCase(psMode)) {
            mode = "duration";
            countValue = 0;
            // duration_value defaults to one day in milliseconds.
            durationValue = ps.getTimeOr(DateUtils.DAY_IN_MILLIS, "duration_value");
        } else {
            LOG.error("Error config format, unexpected mode: " + psMode, null);
            return new SegmentConfig();
        }

        final String mediation = ps.getStringOr("mediation", null);
        if (TextUtils.isEmpty(mediation)) {
            LOG.error("Error config format, unexpected mediation: " + mediation, null);
            return new SegmentConfig();
        }

        ConfigArray psSegArr = ps.getArray("segments");
        if (psSegArr == null || psSegArr.array.length() <= 0) {
            LOG.error("Error config format, unexpected segments: " + psSegArr, null);
            return new SegmentConfig();
        }

        // The thresholds for the mode that is not used stay at zero.
        final SegmentConfig config = new SegmentConfig(durationValue, mode, mediation, countValue);
        final ArrayList<AdSegment> list = new ArrayList<>();
        // Segment entries are not checked, so a null name or a missing unit id is passed into
        // AdSegment unchanged.
        for (int j = 0, size = psSegArr.array.length(); j < size; j++) {
            final ConfigObject psSeg = psSegArr.getObject(j);
            final String name = psSeg.getStringOr("name", null);
            final double ecpm = psSeg.valueReader.getDouble(psSeg.json, "ecpm");
            final String interstitialUnitId = psSeg.getStringOr("interstitial", null);
            final String rewardedUnitId = psSeg.getStringOr("rewarded", null); // unused
            final String nativeUnitId = psSeg.getStringOr("native", null);
            final String bannerUnitId = psSeg.getStringOr("banner", null);
            final String appOpenUnitId = psSeg.getStringOr("app_open", null);
            final String admobUnitId = psSeg.getStringOr("app_open_admob_fallback", null);
            final boolean alwaysAdmobDo = psSeg.getBooleanOr("app_open_admob_always_fallback", false);
            final String iRewardedUnitId = psSeg.getStringOr("rewarded_interstitial", null); // unused
            final AdSegment segment = new AdSegment(name, ecpm,
                interstitialUnitId, nativeUnitId, bannerUnitId,
                appOpenUnitId, admobUnitId, alwaysAdmobDo);
            list.add(segment);
        }
        // Highest threshold first, so that selectSegment's first match is the best one.
        Collections.sort(list, new SegmentEcpmComparator());
        config.segments.clear();
        config.segments.addAll(list);
        return config;
    }

    public static final Logger2 LOG =
        new Logger2("AdSegmentsRemoteConfigHelper");

}
