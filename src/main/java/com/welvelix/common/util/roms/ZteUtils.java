package com.welvelix.common.util.roms;

import android.text.TextUtils;

import com.welvelix.common.util.AndroidUtils;

/**
 * Settings helper for ZTE devices (MiFavor UI), picked by RomUtilsController when the MiFavor
 * version property is set and no earlier ROM check matched.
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
        return !TextUtils.isEmpty(getVersionName());
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.build.MiFavor_version");
    }

    @Override
    public String getRomName() {
        return "zte";
    }

    @Override
    public String getRomVersionName() {
        return getVersionName();
    }
}
