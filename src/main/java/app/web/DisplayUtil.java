package app.web;

import android.util.DisplayMetrics;

import com.selsarel.main.ui.activity.VDBaseDialogFragmentActivity;

public class DisplayUtil {

    // Smallest screen side in dp, computed once
    public static float smallestWidthDp = -1.0f;

    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static boolean isTablet(VDBaseDialogFragmentActivity activity) {
        if (smallestWidthDp <= 0.0f) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // For example, 1080x2400 px at density 3 gives 360 dp, which counts as a phone here.
            smallestWidthDp = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / activity.getResources().getDisplayMetrics().density;
        }
        return smallestWidthDp >= 600.0f;
    }
}
