/*
 * Supplies the permission-guide behaviour for devices where VivoUtils.isVivo() holds.
 * getCaredPermissionTypes always lists types 1, 6, 4 and 2 plus extras driven by flags, and
 * performItem gives each of those four a launcher of its own through doPerformItem, leaving other
 * types to PermissionUtil. Types 1, 6 and 2 all open the app named by PKG_NAME_SECURE_MANAGER and
 * differ only in the guide code passed to showDelayed (64, 66 and 65). Type 4 opens
 * VivoAntiKilledGuideDialogActivity. Type 1 status comes from VivoUtils rather than
 * PermissionHelper, and types 6, 4 and 2 report -1.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.VivoAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.VivoUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * VIVO PermissionUtil
 */
public class VivoPermissionUtil extends PermissionUtil {

    private static final String PKG_NAME_SECURE_MANAGER = "com.iqoo.secure"; // System manager

    private static final ThLog gDebug = ThLog.fromClass(VivoPermissionUtil.class);

    public static boolean isVivo() {
        return VivoUtils.isVivo();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // A new set is built on each call. Types 1, 6, 4 and 2 are unconditional, and the rest
        // follow the PermissionHelper flags.
        Set<Integer> permissionTypes = new HashSet<>();
        permissionTypes.add(1);
        permissionTypes.add(6);
        permissionTypes.add(4);
        permissionTypes.add(2);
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
    public void performItem(final Activity activity, final PermissionItem permissionItem) {
        int typeId = permissionItem.getTypeId();
        if (typeId == 1) {
            doPerformItem(permissionItem, 0, () -> {
                performFloatWindowItem(activity);
            });
        } else if (typeId == 6) {
            doPerformItem(permissionItem, 0, () -> {
                performFloatWindowItemOnLockScreen(activity);
            });
        } else if (typeId == 4) {
            // Type 4 is the only type here that passes 1 to doPerformItem.
            doPerformItem(permissionItem, 1, () -> {
                performAntiKilledItem(activity);
            });
        } else if (typeId == 2) {
            doPerformItem(permissionItem, 0, () -> {
                performAutoStartItem(activity);
            });
        } else {
            super.performItem(activity, permissionItem);
        }
    }

    @Override
    public int getPermissionStatus(Context context, int permType) {
        if (permType == 1) {
            // This branch returns, so the if that follows is reached only for other types and the
            // chain acts as one else-if sequence.
            return isFloatWindowAllowed(context);
        } if (permType == 6) {
            // Type 6 also has no check here and returns -1. Any type not listed gets 1.
            return -1;
        } else if (permType == 4) {
            // There's no way to check anti killed mode yet.
            return -1;
        } else if (permType == 2) {
            // Can not check successfully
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

    private void performFloatWindowItem(Activity activity) {
        try {
            // getLaunchIntentForPackage gives null when the package is not installed or has no
            // launcher entry. In that case nothing starts and no guide is shown. The guide follows
            // only a start that did not throw, because both calls share one try.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PKG_NAME_SECURE_MANAGER);
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
            CommonGuideDialogActivity.showDelayed(activity, 64);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    private void performFloatWindowItemOnLockScreen(Activity activity) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PKG_NAME_SECURE_MANAGER);
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
            CommonGuideDialogActivity.showDelayed(activity, 66);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    private int isFloatWindowAllowed(Context context) {
        // Maps VivoUtils' boolean to 1 or 0, so type 1 never reports -1 on this class.
        return VivoUtils.getInstance().isFloatWindowAllowed(context) ? 1 : 0;
    }

    private void performAutoStartItem(Activity activity) {
        try {
            // Same launch as the two float-window paths; only the guide code, 65, differs.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PKG_NAME_SECURE_MANAGER);
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
            CommonGuideDialogActivity.showDelayed(activity, 65);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    private void performAntiKilledItem(Activity activity) {
        // For type 4 only the app's own guide activity opens here; no system screen is launched
        // first.
        Intent showDialogIntent = new Intent(activity, VivoAntiKilledGuideDialogActivity.class);
        activity.startActivity(showDialogIntent);
    }
}
