/*
 * Supplies the RomUtils behaviour chosen by RomUtilsController.getRomUtils when the EMUI version
 * property is set or the manufacturer string matches. Notch queries load a vendor helper class by
 * reflection through the caller's class loader. When that class is missing they fall back to no
 * notch and height 0. The auto-start, heads-up and background-running checks return false, while
 * the camera and float-window checks keep the permissive base defaults.
 */
package com.welvelix.common.util.roms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

import java.lang.reflect.Method;

public class HuaweiUtils extends RomUtilsController.BaseRomUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2F1A0E133A0E2313060317"));
    private static HuaweiUtils gInstance;

    private HuaweiUtils() {
    }

    public static HuaweiUtils getInstance() {
        if (gInstance == null) {
            synchronized (HuaweiUtils.class) {
                if (gInstance == null) {
                    gInstance = new HuaweiUtils();
                }
            }
        }

        return gInstance;
    }

    /**
     * Either signal is enough: a device with an empty version property is still matched by
     * manufacturer, compared case-insensitively.
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getVersionName())
                || Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.build.version.emui");
    }

    @Override
    public String getRomName() {
        return "emui";
    }

    @Override
    public String getRomVersionName() {
        return getVersionName();
    }

    /**
     * Opens the vendor's protected-apps screen by explicit component. FLAG_ACTIVITY_NEW_TASK lets
     * this start from a non-activity context, and a missing component is only logged.
     */
    public void openBackgroundRunningManagerActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        intent.setComponent(comp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }
    }

    @Override
    public boolean hasNotchInScreen(Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The class object is passed as the receiver and the boxed result is unboxed. Any
            // reflection failure leaves result false.
            result = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }
        return result;
    }

    @Override
    public int getNotchHeight(Context context) {
        // Starts as {0, 0}, so a failed reflective call still yields height 0 from index 1.
        int[] result = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            result = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }

        // Index 1 of the returned array is taken as the height, so a returned {500, 80} gives 80.
        return result[1];
    }

    /**
     * This and the next two overrides always return false, where the base class returns true.
     */
    @Override
    public boolean isAutoStartAllowed(Context context) {
        return false;
    }

    @Override
    public boolean isHeadsUpNotificationAllowed(Context context) {
        return false;
    }

    @Override
    public boolean isBackgroundRunningAllowed(Context context) {
        return false;
    }
}
