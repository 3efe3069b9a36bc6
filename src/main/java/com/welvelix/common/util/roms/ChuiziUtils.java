/*
 * Provides the ROM-specific behaviour for devices that report a non-empty ro.smartisan.version
 * property, as one RomUtils implementation chosen by RomUtilsController.getRomUtils. Permission
 * checks go through the inherited checkOp app-op query. The two permission openers launch the same
 * security-center activity and differ only in the index extra. Methods not overridden keep the
 * BaseRomUtils defaults, such as no notch and allowed heads-up notifications.
 */
package com.welvelix.common.util.roms;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

public class ChuiziUtils extends RomUtilsController.BaseRomUtils {
    private static ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("24071A0D250E2313060317"));
    private static ChuiziUtils gInstance = null;

    private static final String PACKAGE_NAME_SMARTISAN_SECURITY_CENTER = "com.smartisanos.security";

    private ChuiziUtils() {
    }

    /**
     * Creates the single instance lazily. The second null check inside the class lock stops two
     * racing first callers from both constructing one, and later calls return the stored instance
     * without locking.
     */
    public static ChuiziUtils getInstance() {
        if (gInstance == null) {
            synchronized (ChuiziUtils.class) {
                if (gInstance == null) {
                    gInstance = new ChuiziUtils();
                }
            }
        }
        return gInstance;
    }

    /**
     * Detection rests only on the version property, so an empty or missing value means this ROM is
     * not matched.
     */
    public static boolean isSmartisan() {
        return !TextUtils.isEmpty(getVersionName());
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.smartisan.version");
    }

    @Override
    public String getRomName() {
        return "smartisan";
    }

    @Override
    public String getRomVersionName() {
        return getVersionName();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isFloatWindowAllowed(Context context) {
        // 24: system alert window op
        return checkOp(context, 24);
    }

    @Override
    public void openFloatWindowPermissionActivity(Context context) {
        // The explicit action plus class name targets the security-center screen directly. The
        // index extra selects which entry it shows: 16 here, 14 in the camera opener.
        Intent intent = new Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW");
        intent.setClassName(PACKAGE_NAME_SMARTISAN_SECURITY_CENTER,
                "com.smartisanos.security.SwitchedPermissions");
        intent.putExtra("index", 16);
        // Launch failures, such as the activity being absent on this firmware, are logged and
        // swallowed, so callers get no signal that nothing opened.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("Start intent failed", e);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isCameraAllowed(Context context) {
        // 26: camera op
        return checkOp(context, 26);
    }

    @Override
    public void openCameraPermissionActivity(Context context) {
        Intent intent = new Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW");
        intent.setClassName(PACKAGE_NAME_SMARTISAN_SECURITY_CENTER,
                "com.smartisanos.security.SwitchedPermissions");
        intent.putExtra("index", 14);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("Start intent failed", e);
        }
    }

    /**
     * Overrides the base default of true, so auto-start is always reported as not allowed here.
     */
    @Override
    public boolean isAutoStartAllowed(Context context) {
        return false;
    }
}
