package display;

import android.content.res.Resources;

/**
 * Screen size in pixels, from the system display metrics (no context needed).
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
