/*
 * Decides whether landscape is supported from the device's shorter screen side in dp, and reports
 * the current orientation. The dp value is computed once and cached in a static field for the life
 * of the process.
 */
package com.selsarel.common;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.welvelix.common.util.DensityUtils;

public class LandscaperHelper {

    private static float mScreenWidthInDp = -1;
    private static final float MIN_WIDTH_IN_DP = 360f;

    private LandscaperHelper() {

        throw new IllegalStateException("Do not new LandscaperHelper");
    }

    public static boolean supportLandscape(Context context) {
        return getScreenWidthInDp(context) >= MIN_WIDTH_IN_DP;
    }

    private static float getScreenWidthInDp(Context context) {
        // -1 marks the cache as unset. Using the smaller of width and height gives the same answer
        // in either orientation: a shorter side of 320dp gives false, and 360dp or more gives
        // true.
        if (mScreenWidthInDp <= 0) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            mScreenWidthInDp = DensityUtils.pxToDp(context, Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels));
        }
        return mScreenWidthInDp;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
