/*
 * Gives generic permission-guide behaviour with no device-specific launchers.
 * getCaredPermissionTypes always lists type 1 and adds 5, 8, 9 and 15 according to
 * PermissionHelper flags. getPermissionStatus forwards each of those to the matching
 * PermissionHelper check and answers 1 for any other type. performItem is not overridden, so every
 * action comes from PermissionUtil, and getWindowType picks the overlay window type by API level.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Other devices PermissionUtil
 */
public class OtherPermissionUtil extends PermissionUtil {

    private static final ThLog gDebug = ThLog.createCommonLogger("OtherPermissionUtil");

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // A new set is built on each call, and only type 1 is unconditional.
        Set<Integer> permissionTypes = new HashSet<>();
        permissionTypes.add(1);
        if (PermissionHelper.shouldCareBindNotification()) {
            permissionTypes.add(5);
        }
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
    public int getPermissionStatus(Context context, int permType) {
        if (permType == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);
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

    @Override
    public int getWindowType() {
        // From API 26 the older system window types are refused for app overlays, so
        // TYPE_APPLICATION_OVERLAY is used there. On API 25, for example, this returns
        // TYPE_SYSTEM_ERROR instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }
}
