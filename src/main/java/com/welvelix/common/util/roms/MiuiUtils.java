/*
 * Supplies the RomUtils behaviour for devices whose ro.miui.ui.version.name property is set, and
 * exposes static version and locale probes based on system properties. Float-window and camera
 * checks use the inherited app-op query. Both permission openers funnel into
 * openPermissionManagerActivity, which picks an intent by version name, confirms it resolves
 * through isIntentAvailable and only then starts it. Auto-start and heads-up checks always report
 * false.
 */
package com.welvelix.common.util.roms;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

import java.util.List;

public class MiuiUtils extends RomUtilsController.BaseRomUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2A061A0D0A131F0B1C"));

    private static MiuiUtils gInstance = null;

    private MiuiUtils() {
    }

    public static MiuiUtils getInstance() {
        if (gInstance == null) {
            synchronized (MiuiUtils.class) {
                if (gInstance == null) {
                    gInstance = new MiuiUtils();
                }
            }
        }
        return gInstance;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getVersionName());
    }

    /**
     * Each isVn test compares the whole version name case-insensitively. "V6" matches isV6, but
     * "V6.1" or a missing property matches none of them.
     */
    public static boolean isV5() {
        return "v5".equalsIgnoreCase(getVersionName());
    }

    public static boolean isV6() {
        return "v6".equalsIgnoreCase(getVersionName());
    }

    public static boolean isV7() {
        return "v7".equalsIgnoreCase(getVersionName());
    }

    /**
     * Anything other than exactly zh-CN counts as global, including a missing locale property,
     * because equalsIgnoreCase returns false for null.
     */
    public static boolean isGlobal() {
        return !"zh-CN".equalsIgnoreCase(AndroidUtils.getSystemProperty("ro.product.locale"));
    }

    @Override
    public String getRomName() {
        return "miui";
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.miui.ui.version.name");
    }

    @Override
    public String getRomVersionName() {
        return getVersionName();
    }

    public void openPermissionManagerActivity(Context context) {
        Intent intent;
        String version = getRomVersionName();
        if (version != null) {
            // For V5 the standard app-details settings page for this package is used.
            // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity context.
            if (version.equalsIgnoreCase("V5")) {
                intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (version.equalsIgnoreCase("V6") || version.equalsIgnoreCase("V7")) {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
            } else {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
            }

            // Resolving the intent first means a missing security-center activity only logs an
            // error instead of reaching startActivity.
            if (isIntentAvailable(context, intent)) {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    gDebug.e(e);
                }
            } else {
                gDebug.e("Intent is not available!");
            }
        } else {
            gDebug.e("failed to get the MIUI version Name!");
        }
    }

    /**
     * Returns true when the package manager finds at least one activity for the intent. A null
     * intent or a query exception yields false.
     */
    private static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent != null) {
            try {
                List list = context.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                if (list.size() > 0) {
                    return true;
                }
            } catch (Exception e) {
                gDebug.e("Exception", e);
            }
        }

        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isFloatWindowAllowed(Context context) {
        return checkOp(context, 24);
    }

    @Override
    public void openFloatWindowPermissionActivity(Context context) {
        // Both openers show the same per-app permission editor rather than a page specific to the
        // permission.
        openPermissionManagerActivity(context);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isCameraAllowed(Context context) {
        return checkOp(context, 26);
    }

    @Override
    public void openCameraPermissionActivity(Context context) {
        openPermissionManagerActivity(context);
    }

    @Override
    public boolean isAutoStartAllowed(Context context) {
        return false;
    }

    @Override
    public boolean isHeadsUpNotificationAllowed(Context context) {
        return false;
    }
}
