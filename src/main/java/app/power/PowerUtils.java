/*
 * Static helpers that ask the system PowerManager whether this app's own package is exempt from
 * battery optimizations, and check whether the device runs Android 11 (API 30) or later.
 */
package app.power;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import app.logging.Logger2;

public final class PowerUtils {

    public static final int NO_FLAG = 0;

    static {
        // Touches Logger2 so that its class is initialized
        Object tag = Logger2.tag;
    }

    /**
     * getSystemService returns Object, so the cast is needed; isIgnoringBatteryOptimizations
     * exists from API 23.
     */
    public static boolean isIgnoringBatteryOptimizations2(@NonNull Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


}
