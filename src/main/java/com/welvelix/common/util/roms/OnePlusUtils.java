package com.welvelix.common.util.roms;

import android.os.Build;

/**
 * Detects OnePlus devices by the manufacturer name.
 */
public final class OnePlusUtils {

    private OnePlusUtils() {
    }

    public static boolean isOnePlus() {
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
