/*
 * Supplies RomUtils behaviour for devices with a non-empty ro.build.version.opporom property, plus
 * a static test of whether that ROM version is at least 3. The float-window check uses the
 * inherited app-op query. Its opener fires an implicit action with FLAG_ACTIVITY_NEW_TASK and logs
 * any launch failure. Notch presence comes from a package-manager system feature, and notch height
 * is parsed from the screen property.
 */
package com.welvelix.common.util.roms;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

public class OppoUtils extends RomUtilsController.BaseRomUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("281F1F0B0A131F0B1C"));

    private static OppoUtils gInstance = null;

    private static final String OPPO_ROM = "ro.build.version.opporom";
    private static final String OPPO_SCREEN = "ro.oppo.screen.heteromorphism";
    private static final String PACKAGE_NAME_OPPO_SECURITY_CENTER = "com.coloros.safecenter";

    private OppoUtils() {
    }

    public static OppoUtils getInstance() {
        if (gInstance == null) {
            synchronized (OppoUtils.class) {
                if (gInstance == null) {
                    gInstance = new OppoUtils();
                }
            }
        }
        return gInstance;
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(AndroidUtils.getSystemProperty(OPPO_ROM));
    }

    /**
     * Compares the property numerically against 3 after lowercasing it and removing every v.
     * "V2.1" gives 2 and returns false at the first part, "V3.2" returns true at the second part,
     * and "V3" or "V3.0.1" leaves the loop and returns true. A failed read or a non-numeric part
     * is logged and yields false.
     */
    public static boolean oppoRomBiggerThanV3() {
        try {
            String[] parts = AndroidUtils.getSystemProperty(OPPO_ROM).toLowerCase().replace("v", "").split("\\.");

            for (int i = 0; i < parts.length; i++) {
                Integer partNumberic = Integer.valueOf(parts[i]);
                if (i == 0) {
                    // A major version other than 3 decides at once; a major version of exactly 3
                    // moves on to the minor part.
                    if (partNumberic != 3) {
                        return partNumberic.compareTo(3) > 0;
                    }
                } else if (i == 1 && partNumberic != 0) {
                    return partNumberic.compareTo(0) > 0;
                }
            }

            // Reached only when the major version is 3 and the minor version, if present, is 0;
            // then a third part of 0 or more decides.
            if (parts.length > 2) {
                return Integer.valueOf(parts[2]).compareTo(0) >= 0;
            }
            return true;
        } catch (Exception e) {
            gDebug.e(e);
            return false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isFloatWindowAllowed(Context context) {
        // 24: system alert window op
        return checkOp(context, 24);
    }

    @Override
    public void openFloatWindowPermissionActivity(Context context) {
        // No class or package is set, so the system resolves the action. With no match,
        // startActivity throws and the catch only logs it.
        Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    @Override
    public String getRomVersionName() {
        return AndroidUtils.getSystemProperty(OPPO_ROM);
    }

    @Override
    public String getRomName() {
        return "coloros";
    }

    @Override
    public boolean hasNotchInScreen(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    public int getNotchHeight(Context context) {
        // Takes the text after the first colon, then its second comma-separated field, so a value
        // like "p:10,80" gives 80. Nothing is caught, so a missing property or a different layout
        // throws to the caller.
        return Integer.parseInt(AndroidUtils.getSystemProperty(OPPO_SCREEN).split(":")[1].split(",")[1]);
    }
}
