package com.welvelix.common.util.roms;

import android.os.Build;

/**
 * ROM helper for ZTE devices; it keeps the base behaviour of every setting.
 */
public class ZteUtils extends RomUtilsController.BaseRomUtils {

    private static ZteUtils gInstance = null;

    private ZteUtils() {
    }

    public static ZteUtils getInstance() {
        if (gInstance == null) {
            synchronized (ZteUtils.class) {
                if (gInstance == null) {
                    gInstance = new ZteUtils();
                }
            }
        }
        return gInstance;
    }

    public static boolean isZte() {
        return Build.MANUFACTURER.equalsIgnoreCase("zte");
    }
}
