/*
 * Counts clicks on the currently showing ad impression and ends the process once one impression
 * gets too many clicks. Remote config picks which ad types are limited (interstitial and app-open
 * by default) and the threshold (6 by default). A threshold of zero or less turns off the exit.
 * The count lives in this instance and resets whenever a click arrives for a different impression
 * ID.
 */
package com.velvotra.director;

import androidx.annotation.NonNull;

import com.velvotra.core.model.AdType;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.util.ArrayUtils;

public class InvalidTrafficPrevention {

    private static final ThLog gDebug = ThLog.createCommonLogger("InvalidTrafficPrevention");

    private String mShowingAdImpressionId;
    private int mShowingAdClickCount;

    public void onAdClick(AdType adType, String showScene, @NonNull String impressionId) {
        String[] oneImpressionClickLimitAdTypeNames = AdRemoteConfigHelper.getOneImpressionClickLimitAdTypes(new String[]{
                AdType.Interstitial.getName(), AdType.AppOpen.getName()});
        if (oneImpressionClickLimitAdTypeNames == null || oneImpressionClickLimitAdTypeNames.length == 0) {
            return;
        }

        if (!ArrayUtils.contains(oneImpressionClickLimitAdTypeNames, adType.getName())) {
            return;
        }

        // A click for another impression restarts the count, so clicks that alternate between two
        // impressions never add up.
        if (mShowingAdImpressionId == null || !mShowingAdImpressionId.equals(impressionId)) {
            mShowingAdImpressionId = impressionId;
            mShowingAdClickCount = 0;
        }
        // The count goes up before the threshold is read, so it still grows while the limit is
        // disabled.
        mShowingAdClickCount++;

        long oneImpressionClickLimit = AdRemoteConfigHelper.getOneImpressionClickThreshold(6L);
        if (oneImpressionClickLimit <= 0) {
            return;
        }
        // With the default threshold of 6, the sixth click on the same impression ID takes this
        // branch.
        if (mShowingAdClickCount >= oneImpressionClickLimit) {

            String warning = "Ad clicked too many times" +
                    ", adunit_format: " + adType.getName() +
                    ", scene: " + showScene +
                    ", impression_id: " + impressionId +
                    ", times: " + mShowingAdClickCount;

            gDebug.e(warning);
            ThinkCrashlytics.getInstance().logException(new Exception(warning));

            // The warning is logged and reported before the process exits with status 0.
            System.exit(0);
        }
    }
}
