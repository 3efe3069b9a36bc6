/*
 * Offers static probes for one vendor: a manufacturer or brand match, and two checks of whether
 * particular system packages are installed, using the global AppContext. Its singleton extends
 * BaseRomUtils without overriding anything, so every RomUtils query returns the base defaults.
 */
package com.welvelix.common.util.roms;

import android.os.Build;

import com.welvelix.common.AppContext;
import com.welvelix.common.util.AndroidUtils;

public class SamsungUtils extends RomUtilsController.BaseRomUtils {

    private static final String PACKAGE_NAME_SAMSUNG_S8 = "com.samsung.android.lool";
    private static final String PACKAGE_NAME_SAMSUNG_OLD_VERSION = "com.samsung.android.sm";

    /**
     * Declared volatile, so the double-checked getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile SamsungUtils gInstance;

    private SamsungUtils() {
    }

    public static SamsungUtils getInstance() {
        if (gInstance == null) {
            synchronized (SamsungUtils.class) {
                if (gInstance == null) {
                    gInstance = new SamsungUtils();
                }
            }
        }
        return gInstance;
    }

    public static boolean isSamsung() {
        // The brand is lowercased before the substring test, so the word matches in any casing and
        // anywhere within the brand.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) || Build.BRAND.toLowerCase().contains("samsung");
    }

    public static boolean isSamsungS8(){
        return AndroidUtils.isAppInstalled(AppContext.get(), PACKAGE_NAME_SAMSUNG_S8);
    }

    public static boolean isSamsungOldVersion(){
        return AndroidUtils.isAppInstalled(AppContext.get(), PACKAGE_NAME_SAMSUNG_OLD_VERSION);
    }

}
