/*
 * Converts between dp and pixels using the screen density.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtils {

    public static int dpToPx(float dp) {
        // Reads the system resources' density, so no Context is needed.
        float density = Resources.getSystem().getDisplayMetrics().density;
        int pixels = Math.round(density * dp);
        // Keeps a small nonzero size visible: at density 2.0, 0.2 dp rounds to 0 and becomes 1 px,
        // and -0.2 dp becomes -1 px.
        if (pixels == 0 && dp != 0) {
            return dp > 0 ? 1 : -1;
        }
        return pixels;
    }

    @Deprecated
    public static int dpToPxWithContext(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pixels = Math.round(density * dp);
        if (pixels == 0 && dp != 0) {
            return dp > 0 ? 1 : -1;
        }
        return pixels;
    }

    public static float pxToDp(float px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return px / density;
    }
}
