/*
 * Supplies the permission-guide behaviour for devices where OnePlusUtils.isOnePlus() holds.
 * getCaredPermissionTypes picks which numeric types to show, getPermissionStatus reports each one,
 * and performItem opens a screen of its own for types 4 and 3 while handing every other type to
 * PermissionUtil. This class cannot read the state of types 4 and 3, so getPermissionStatus
 * answers -1 for them and the screens they open are the only help offered. Each action runs
 * through doPerformItem with the item and a 0 or 1 flag, and the runnable it receives does the
 * actual launch.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OnePlusAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.OnePlusUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * OnePlus PermissionUtil
 */
public class OnePlusPermissionUtil extends PermissionUtil {

    private static final ThLog gDebug = ThLog.createCommonLogger("OnePlusPermissionUtil");

    private static final String BATTERY_OPTIMIZE_PACKAGE = "com.android.settings";
    /**
     * The '$' is the binary-name separator for a nested class, so this addresses an inner activity
     * of Settings; with the package above it forms the explicit component started by
     * performBackgroundRunningItem.
     */
    private static final String BATTERY_OPTIMIZE_ACTIVITY = BATTERY_OPTIMIZE_PACKAGE + ".Settings$BgOptimizeAppListActivity";

    public static boolean isOnePlus() {
        return OnePlusUtils.isOnePlus();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // A new set is built on each call, so the caller may change it freely. Types 1, 4 and 3
        // are always present and the rest depend on PermissionHelper flags. HashSet keeps no
        // order, so the add order means nothing to callers.
        Set<Integer> permissionTypes = new HashSet<>();
        permissionTypes.add(1);
        permissionTypes.add(4);
        permissionTypes.add(3);
        if (PermissionHelper.shouldCareUsageAccess()) {
            permissionTypes.add(8);
        }
        if (PermissionHelper.shouldCareBindNotification()) {
            permissionTypes.add(5);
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
        // Only types 4 and 3 get handling of their own. Type 4 passes 1 as doPerformItem's second
        // argument, and type 3 passes 0.
        if (typeId == 4) {
            doPerformItem(permissionItem, 1, () -> {
                performAntiKilledItem(activity);
            });
        } else if (typeId == 3) {
            doPerformItem(permissionItem, 0, () -> {
                performBackgroundRunningItem(activity);
            });
        } else {
            super.performItem(activity, permissionItem);
        }
    }

    private void performAntiKilledItem(Activity activity) {
        Intent showDialogIntent = new Intent(activity, OnePlusAntiKilledGuideDialogActivity.class);
        activity.startActivity(showDialogIntent);
    }

    private void performBackgroundRunningItem(Activity activity) {
        try {
            Intent intent = new Intent();
            final ComponentName componentName = new ComponentName(BATTERY_OPTIMIZE_PACKAGE, BATTERY_OPTIMIZE_ACTIVITY);
            intent.setComponent(componentName);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            gDebug.e(e);
        }

        CommonGuideDialogActivity.showDelayed(activity, 128);
    }

    @Override
    public int getPermissionStatus(Context context, int permType) {
        if (permType == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);
        } else if (permType == 4) {
            // Types 4 and 3 return -1 because their state is not read here. Any type not listed
            // falls through to 1.
            return -1;
        } else if (permType == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (permType == 3) {
            // There's no way to check background running mode yet.
            return -1;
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
