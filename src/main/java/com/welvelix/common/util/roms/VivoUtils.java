/*
 * Supplies RomUtils behaviour for devices whose model or manufacturer names the vendor. The
 * float-window check uses the inherited app-op query, and its opener starts the security center's
 * main guide activity rather than a permission-specific page. Notch presence is read reflectively
 * from a platform feature class with a flag value, falling back to false, while notch height is a
 * fixed 32 dp. Heads-up notifications are always reported as not allowed.
 */
package com.welvelix.common.util.roms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

import java.lang.reflect.Method;

public class VivoUtils extends RomUtilsController.BaseRomUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3106190B0A131F0B1C"));

    private static VivoUtils gInstance = null;

    private static final String PACKAGE_NAME_VIVO_SECURITY_CENTER = "com.iqoo.secure";
    /**
     * Feature flag passed to isFeatureSupport in hasNotchInScreen.
     */
    private static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    private VivoUtils() {
    }

    public static VivoUtils getInstance() {
        if (gInstance == null) {
            synchronized (VivoUtils.class) {
                if (gInstance == null) {
                    gInstance = new VivoUtils();
                }
            }
        }
        return gInstance;
    }

    public static boolean isVivo() {
        // The model test is case-sensitive and needs the lowercase word, while the manufacturer
        // test ignores case.
        return Build.MODEL.contains("vivo") || Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    @Override
    public boolean isFloatWindowAllowed(Context context) {
        return checkOp(context, 24);
    }

    @Override
    public void openFloatWindowPermissionActivity(Context context) {
        openSecurityCenterApp(context);
    }

    private void openSecurityCenterApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The class name is the package constant plus ".MainGuideActivity". FLAG_ACTIVITY_NEW_TASK
        // allows starting it from a non-activity context.
        ComponentName cn = new ComponentName(PACKAGE_NAME_VIVO_SECURITY_CENTER, PACKAGE_NAME_VIVO_SECURITY_CENTER + ".MainGuideActivity");
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    @Override
    public String getRomVersionName() {
        return AndroidUtils.getSystemProperty("ro.vivo.os.version");
    }

    @Override
    public String getRomName() {
        return "funtouch";
    }

    @Override
    public boolean hasNotchInScreen(Context context) {
        boolean result = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The class object is passed as the receiver. If the class or method is missing or the
            // call fails, result stays false.
            result = (Boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (Exception e) {
            gDebug.e(e);
        }
        return result;
    }

    @Override
    public int getNotchHeight(Context context) {
        // A fixed 32 dp converted to pixels, so the value grows with screen density instead of
        // being measured from the device.
        return DensityUtils.dpToPx(context, 32f);
    }

    @Override
    public boolean isHeadsUpNotificationAllowed(Context context) {
        return false;
    }
}
