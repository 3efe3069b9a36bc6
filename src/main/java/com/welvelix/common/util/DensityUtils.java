/*
 * Converts between dp, sp and pixels using display density. The Context overloads read that
 * context's metrics, and the others read Resources.getSystem(). Integer dp results are rounded
 * with a minimum magnitude of 1, integer sp results add 0.5 and truncate, and the float variants
 * return the unrounded product.
 */
package com.welvelix.common.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    @Deprecated
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // With density 1.0, 0.3 dp rounds to 0 px and is then raised to 1 below.
        int px = Math.round(dp * scale);
        // A non-zero dp that rounds to 0 px is forced to 1 so thin sizes stay visible. Negative
        // small values become -1.
        if (px == 0 && dp != 0) {
            return dp > 0 ? 1 : -1;
        }
        return px;
    }

    public static int dpToPx(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        int px = Math.round(dp * scale);
        if (px == 0 && dp != 0) {
            return dp > 0 ? 1 : -1;
        }
        return px;
    }

    public static float dpToPxF(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dp * scale;
    }

    @Deprecated
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Truncating after adding 0.5 rounds positive values: 13.3 sp at 1.5 gives 20.45, stored
        // as 20. There is no minimum of 1 as in dpToPx.
        return (int) (sp * scale + 0.5f);
    }

    public static int spToPx(float sp) {
        final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static float spToPxF(float sp) {
        final float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        // Like dpToPxF, no rounding bias is added since the result stays a float.
        return sp * scale;
    }

    @Deprecated
    public static float pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        float dp = px / scale;
        return dp;
    }

    public static float pxToDp(float px) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // No rounding is done: 3 px at density 2.0 gives 1.5 dp.
        float dp = px / scale;
        return dp;
    }
}
