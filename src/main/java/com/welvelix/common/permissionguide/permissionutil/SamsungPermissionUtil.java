/*
 * Supplies the permission-guide behaviour for devices where SamsungUtils.isSamsung() holds.
 * getCaredPermissionTypes always lists types 1 and 3 plus extras driven by flags.
 * getPermissionStatus returns -1 for type 3 and forwards the other listed types to
 * PermissionHelper. performItem gives type 3 a battery-manager path and type 9 an
 * accessibility-settings path, both through doPerformItem with 0, and hands every other type to
 * PermissionUtil. Which battery screen opens, and which guide code follows it, depends on the
 * model checks in SamsungUtils.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.SamsungUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Samsung PermissionUtil
 */
public class SamsungPermissionUtil extends PermissionUtil {

    private static final ThLog gDebug = ThLog.createCommonLogger("SamsungPermissionUtil");

    /**
     * PACKAGE_NAME_SAMSUNG_S8 is used when isSamsungS8() holds. PACKAGE_NAME_SAMSUNG_OTHER is used
     * when isSamsungOldVersion() holds.
     */
    private static final String PACKAGE_NAME_SAMSUNG_S8 = "com.samsung.android.lool";
    private static final String PACKAGE_NAME_SAMSUNG_OTHER = "com.samsung.android.sm";

    public static boolean isSamsung() {
        return SamsungUtils.isSamsung();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        Set<Integer> permissionTypes = new HashSet<>();
        permissionTypes.add(1);
        if (PermissionHelper.shouldCareBindNotification()) {
            permissionTypes.add(5);
        }
        permissionTypes.add(3);
        if (PermissionHelper.shouldCareUsageAccess()) {
            permissionTypes.add(8);
        }
        if (PermissionHelper.shouldCareAccessibility()) {
            permissionTypes.add(9);
        }
        if (PermissionHelper.shouldCareAppAllFilesAccess()) {
            permissionTypes.add(15);
        }
        return permissionTypes;
    }

    @Override
    public void performItem(final Activity activity, final PermissionItem permissionItem) {
        int typeId = permissionItem.getTypeId();
        if (typeId == 3) {
            doPerformItem(permissionItem, 0, () -> {
                performBackgroundRunningItem(activity);
            });
        } else if (typeId == 9) {
            doPerformItem(permissionItem, 0, () -> {
                // The test is strictly greater than O (26). So API 26 itself takes
                // PermissionHelper's generic path, and only API 27 and above try the Settings
                // inner activity first.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    performAccessibilityAccess(activity);
                } else {
                    PermissionHelper.performAccessibilityAccess(activity);
                }
            });
        } else {
            super.performItem(activity, permissionItem);
        }
    }

    private void performBackgroundRunningItem(Activity activity) {
        // openBatteryManager swallows every exception and also returns normally on an unknown
        // model, so the guide below is scheduled whether or not a screen opened.
        openBatteryManager(activity);

        // Show the guide shortly after the battery manager is opened.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Posted to the main looper 200 ms after the launch, on top of any delay showDelayed
            // applies itself. The guide code is 80 when isSamsungS8() holds and 81 otherwise.
            CommonGuideDialogActivity.showDelayed(activity, SamsungUtils.isSamsungS8() ? 80 : 81);

        }, 200L);
    }

    private void performAccessibilityAccess(Activity activity) {
        try {
            Intent intent = new Intent();
            // The start and guide 3 share one try. If this Settings component is missing, no guide
            // is shown here and the generic PermissionHelper.performAccessibilityAccess runs
            // instead.
            final ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessibilityInstalledServiceActivity");
            intent.setComponent(componentName);
            activity.startActivity(intent);
            CommonGuideDialogActivity.showDelayed(activity, 3);
        } catch (Exception e) {
            gDebug.e("Device not have AccessibilityInstalledServiceActivity, e: ", e);
            PermissionHelper.performAccessibilityAccess(activity);
        }
    }

    private void openBatteryManager(Activity activity) {
        try {
            // The S8 check comes first, so a device matching both checks gets the ACTION_BATTERY
            // launch. Both branches name the same BatteryActivity class but use different actions
            // and packages.
            if (SamsungUtils.isSamsungS8()) {
                final String ACTION_BATTERY = "com.samsung.android.sm.ACTION_BATTERY";
                Intent intent = new Intent(ACTION_BATTERY);
                intent.setClassName(PACKAGE_NAME_SAMSUNG_S8, "com.samsung.android.sm.ui.battery.BatteryActivity");
                activity.startActivity(intent);
            } else if (SamsungUtils.isSamsungOldVersion()) {
                final String ACTION_BATTERY = "com.samsung.android.sm.ACTION_APPLOCKING_VIEW";
                Intent intent = new Intent(ACTION_BATTERY);
                intent.setClassName(PACKAGE_NAME_SAMSUNG_OTHER, "com.samsung.android.sm.ui.battery.BatteryActivity");
                activity.startActivity(intent);
            } else {
                // Any other model is only logged and no screen is opened.
                gDebug.e("Unknown Samsung,can not know how to open BatteryManager");
            }
        } catch (Exception e) {
            gDebug.e("SamsungPermissionUtil open BatteryManager failed", e);
        }
    }

    @Override
    public int getPermissionStatus(Context context, int permType) {
        if (permType == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);
        } else if (permType == 3) {
            // Type 3 returns -1 because its state is not read here. Types not listed get 1.
            return -1;
        } else if (permType == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (permType == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (permType == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        } else if (permType == 15) {
            return PermissionHelper.isAppAllFilesAccessGranted(context);
        }
        return 1;
    }
}
