/*
 * Supplies the permission-guide behaviour for devices where OppoUtils.isOppo() holds.
 * getCaredPermissionTypes always lists types 1, 2, 4 and 7 plus extras driven by flags.
 * getPermissionStatus reads what it can and returns -1 for types 2, 4 and 7. performItem routes
 * types 1, 2, 4 and 7 to launchers of their own and leaves the rest to PermissionUtil. Several
 * launchers open a system screen first and then start BlackBackgroundCommonGuideDialogActivity in
 * a new task with an int SayWhat extra, and the ROM-version flag read once in the constructor
 * picks the auto-start path.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OppoAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.roms.OppoUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Oppo PermissionUtil
 */
public class OppoPermissionUtil extends PermissionUtil {

    private static final ThLog gDebug = ThLog.createCommonLogger("OppoPermissionUtil");

    public static boolean isOppo() {
        return OppoUtils.isOppo();
    }

    private boolean mBiggerThanV3; // oppo 的 ROM 版本大于 V3

    public OppoPermissionUtil() {
        // This flag is read only here, so an instance keeps the value it saw when it was built.
        this.mBiggerThanV3 = OppoUtils.oppoRomBiggerThanV3();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // A fresh set is built on each call. Types 1, 2, 4 and 7 are unconditional, and the others
        // follow the PermissionHelper flags.
        Set<Integer> permissionTypes = new HashSet<>();
        permissionTypes.add(1);
        permissionTypes.add(2);
        permissionTypes.add(4);
        permissionTypes.add(7);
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
    public int getPermissionStatus(Context context, int permType) {
        if (permType == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);
        } else if (permType == 2) {
            //No way to check State.
            return -1;
        } else if (permType == 4) {
            // Types 4 and 7, like type 2 above, report -1 because their state is not read here.
            // Types not listed fall through to 1.
            return -1;
        } else if (permType == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (permType == 7) {
            return -1;
        } else if (permType == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        }  else if (permType == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        } else if (permType == 15) {
            return PermissionHelper.isAppAllFilesAccessGranted(context);
        }
        return 1;
    }


    @Override
    public void performItem(final Activity activity, final PermissionItem permissionItem) {
        int typeId = permissionItem.getTypeId();
        // Types 1, 2 and 7 pass 0 to doPerformItem and type 4 passes 1. Every other type goes to
        // PermissionUtil.
        if (typeId == 1) {
            doPerformItem(permissionItem, 0, () -> {
                performFloatWindowItem(activity);
            });
        } else if (typeId == 2) {
            doPerformItem(permissionItem, 0, () -> {
                performAutoStartItem(activity);
            });
        } else if (typeId == 4) {
            doPerformItem(permissionItem, 1, () -> {
                performAntiKilledItem(activity);
            });
        } else if (typeId == 7) {
            doPerformItem(permissionItem, 0, () -> {
                performCallItem(activity);
            });
        } else {
            super.performItem(activity, permissionItem);
        }
    }

    private void performFloatWindowItem(Activity activity) {
        // The overlay-settings screen is started first, so the guide started next with SayWhat 3
        // lands on top of it.
        Intent ai = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        activity.startActivity(ai);

        Intent intent = new Intent();
        // The component is built from the host app's own package name, so this guide activity must
        // be declared in the app's manifest. FLAG_ACTIVITY_NEW_TASK starts it in a separate task.
        intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SayWhat", 3);
        activity.startActivity(intent);
    }

    /**
     * Returns true when the start call returned without throwing. Returns false when any exception
     * was caught, and then performCallItem shows no guide. On API 26 and above it asks
     * AndroidUtils.startApp to open a package instead of starting a fixed class.
     */
    private boolean openSafeCenter(Activity activity) {
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0以下 打开安全中心
                Intent intent_toSafeHome = new Intent();
                intent_toSafeHome.setClassName("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity");
                activity.startActivity(intent_toSafeHome);
                return true;
            } else { //8.0及以上 打开 手机管家
                AndroidUtils.startApp(activity, "com.coloros.phonemanager");
                return true;
            }
        } catch (Exception e) {
            gDebug.e("OppoPermissionUtil open safe center failed", e);
            return false;
        }
    }

    /**
     * Starts an implicit intent built from an action string only, and logs and returns false on
     * any exception. performAutoStartItem ignores this result and starts its guide either way.
     */
    private boolean openPermissionTop(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.oppo.safe.permission.PermissionTopActivity");
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            gDebug.e("OppoPermissionUtil open safe center failed", e);
            return false;
        }
    }

    private void performAutoStartItem(Activity activity) {
        // For ROMs not above V3, the startup-manager action and the guide share one try, so the
        // guide is skipped if the start throws. Newer ROMs open the permission screen and then the
        // black-background guide with SayWhat 49.
        if (!mBiggerThanV3) {
            Intent intent = new Intent("android.intent.action.startup_manager");
            try {
                activity.startActivity(intent);
                CommonGuideDialogActivity.showDelayed(activity, 3);
            } catch (Exception e) {
                gDebug.e("OppoPermissionUtil perform AutoStartItem failed", e);
            }
        } else {
            openPermissionTop(activity);

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SayWhat", 49);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                gDebug.e("OppoPermissionUtil perform AutoStartItem failed", e);
            }
        }
    }

    private void performAntiKilledItem(Activity activity) {
        Intent showDialogIntent = new Intent(activity, OppoAntiKilledGuideDialogActivity.class);
        activity.startActivity(showDialogIntent);
    }

    private void performCallItem(Activity activity) {
        // The guide with SayWhat 50 starts only after openSafeCenter reports success. On failure
        // nothing further is shown.
        boolean opened = openSafeCenter(activity);
        if (opened) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SayWhat", 50);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                gDebug.e("OppoPermissionUtil perform CallItem failed", e);
            }
        }
    }
}
