/*
 * Builds a SegmentConfig from remote config. It returns the disabled no-argument config when the
 * object is missing, the mode is neither count nor duration, mediation is empty, or the segments
 * array is absent or empty. Otherwise every array entry becomes an AdSegment, and the sorted list
 * is copied into the config.
 */
package ads.segment;

import com.velvotra.segment.AdSegment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import java.util.ArrayList;
import java.util.Collections;

import app.logging.Logger2;

/**
 * Reads the "ads" / "EcpmSegments" remote config: mode ("count" or "duration"),
 * count_value or duration_value, mediation, and the segments, each with a name,
 * an ecpm threshold and ad unit ids. Segments are sorted by eCPM, highest first.
 */
public final class RemoteSegmentConfigLoader {

    @NonNull
    public static SegmentConfig loadConfig() {
        final ThJSONObject ps = AppRemoteConfigController.getInstance().getJsonObject("ads", "EcpmSegments", null);
        if (ps == null) {
            LOG.info("No ads_EcpmSegments configured");
            return new SegmentConfig();
        }

        final String mode;
        final int countValue;
        final long durationValue;

        final String psMode = ps.getString("mode", null);
        // The mode is matched case-insensitively but stored in lower case, because
        // AdSegmentsController compares it with equals.
        if ("count".equalsIgnoreCase(psMode)) {
            mode = "count";
            // count_value defaults to 1 when absent, so selection is attempted from the first paid
            // interstitial on.
            countValue = ps.getInt("count_value", 1);
            durationValue = 0L;
        } else if ("duration".equalsIgnoreCase(psMode)) {
            mode = "duration";
            countValue = 0;
            // duration_value defaults to one day in milliseconds when absent.
            durationValue = ps.getInterval("duration_value", DateUtils.DAY_IN_MILLIS);
        } else {
            LOG.error("Error config format, unexpected mode: " + psMode, null);
            return new SegmentConfig();
        }

        final String mediation = ps.getString("mediation", null);
        if (TextUtils.isEmpty(mediation)) {
            LOG.error("Error config format, unexpected mediation: " + mediation, null);
            return new SegmentConfig();
        }

        ThJSONArray psSegArr = ps.getJSONArray("segments");
        if (psSegArr == null || psSegArr.length() <= 0) {
            LOG.error("Error config format, unexpected segments: " + psSegArr, null);
            return new SegmentConfig();
        }

        // The constructor takes durationThreshold first and countThreshold last. The unused
        // threshold for the chosen mode is 0.
        final SegmentConfig config = new SegmentConfig(durationValue, mode, mediation, countValue);
        final ArrayList<AdSegment> list = new ArrayList<>();
        for (int j = 0, size = psSegArr.length(); j < size; j++) {
            final ThJSONObject psSeg = psSegArr.getJSONObject(j);
            final String name = psSeg.getString("name", null);
            final double ecpm = psSeg.getDouble("ecpm");
            final String interstitialUnitId = psSeg.getString("interstitial", null);
            final String rewardedUnitId = psSeg.getString("rewarded", null); // unused
            final String nativeUnitId = psSeg.getString("native", null);
            final String bannerUnitId = psSeg.getString("banner", null);
            final String appOpenUnitId = psSeg.getString("app_open", null);
            final String admobUnitId = psSeg.getString("app_open_admob_fallback", null);
            final boolean alwaysAdmobDo = psSeg.getBoolean("app_open_admob_always_fallback", false);
            final String iRewardedUnitId = psSeg.getString("rewarded_interstitial", null); // unused
            final AdSegment segment = new AdSegment(name, ecpm,
                interstitialUnitId, nativeUnitId, bannerUnitId,
                appOpenUnitId, admobUnitId, alwaysAdmobDo);
            list.add(segment);
        }
        // Sorting highest first makes the first match in selectSegment the highest threshold below
        // the measured average.
        Collections.sort(list, new SegmentEcpmComparator());
        // Clearing and then adding replaces the list contents, while the final field keeps the
        // same list object.
        config.segments.clear();
        config.segments.addAll(list);
        return config;
    }

    public static final Logger2 LOG =
        new Logger2("AdSegmentsRemoteConfigHelper");

}
