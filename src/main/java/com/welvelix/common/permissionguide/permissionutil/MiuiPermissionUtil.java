/*
 * Adapts the permission guide to MIUI devices: it lists the permission type ids to offer, opens a
 * settings or MIUI security-center screen for a chosen item, and reports grant status for some
 * ids. performItem passes each handled id to the inherited doPerformItem with a lambda. Most
 * lambdas start a screen and then show a guide dialog chosen by a help id, and several ids share
 * jumpToMiUiPermission with different help ids. Status comes from PermissionHelper, from the
 * overlay setting or from canBackgroundStart, and ids with no branch get -1. Unhandled ids in
 * performItem go to the superclass.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionController;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.MiuiUtils;

import java.util.HashSet;
import java.util.Set;

public class MiuiPermissionUtil extends PermissionUtil {
    private static final ThLog gDebug = ThLog.fromClass(MiuiPermissionUtil.class);


    public static boolean isMiui() {
        return MiuiUtils.isMiui();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // Nine ids are always offered, while 8, 5, 9 and 15 depend on PermissionHelper's
        // shouldCare checks. The HashSet keeps no order.
        Set<Integer> items = new HashSet<>();
        items.add(10);
        items.add(4);
        items.add(2);
        items.add(6);
        items.add(1);
        items.add(11);

        if (PermissionHelper.shouldCareUsageAccess()) {
            items.add(8);
        }

        if (PermissionHelper.shouldCareBindNotification()) {
            items.add(5);
        }

        if (PermissionHelper.shouldCareAccessibility()) {
            items.add(9);
        }

        items.add(13);
        items.add(3);
        items.add(14);

        if (PermissionHelper.shouldCareAppAllFilesAccess()) {
            items.add(15);
        }

        return items;
    }

    @Override
    public void performItem(Activity activity, PermissionItem item) {
        // Ids 5, 8 and 15, which getCaredPermissionTypes can offer, have no branch here and go to
        // super.performItem. Ids 10, 11 and 14 all open the MIUI permission editor and differ only
        // in their guide help id (34, 35 and 38).
        int typeId = item.getTypeId();
        if (typeId == 1) {
            doPerformItem(item, 0, () -> performFloatWindowItem(activity));
        } else if (typeId == 4) {
            doPerformItem(item, 1, () -> performAntiKilledItem(activity));
        } else if (typeId == 2) {
            doPerformItem(item, 0, () -> performAutoStartItem(activity));
        } else if (typeId == 6) {
            doPerformItem(item, 0, () -> performFloatWindowOnLockScreenItem(activity));
        } else if (typeId == 9) {
            doPerformItem(item, 0, () -> performAccessibility(activity));
        } else if (typeId == 10) {
            doPerformItem(item, 0, () -> jumpToMiUiPermission(activity, 34));
        } else if (typeId == 11) {
            doPerformItem(item, 0, () -> jumpToMiUiPermission(activity, 35));
        } else if (typeId == 13) {
            doPerformItem(item, 0, () -> performNotificationChannel(activity));
        } else if (typeId == 3) {
            doPerformItem(item, 0, () -> performBackgroundRunning(activity));
        } else if (typeId == 14) {
            doPerformItem(item, 0, () -> jumpToMiUiPermission(activity, 38));
        } else {
            super.performItem(activity, item);
        }
    }

    private void performAccessibility(Activity activity) {
        // Any exception from the direct path switches to PermissionHelper's generic accessibility
        // path. This includes one thrown before the intent starts. The direct path's guide is then
        // not shown.
        try {
            performAccessibilityDirectly(activity);
        } catch (Exception e) {
            gDebug.e(e);
            PermissionHelper.performAccessibilityAccess(activity);
        }
    }

    private void performNotificationChannel(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);

        // The floating-notification label fills the message and is also the label to look for.
        String tips = activity.getString(R.string.dialog_msg_find_and_enable, activity.getString(R.string.floating_notification));
        CommonAnimGuideEnableDialogActivity.show(activity, false, tips, activity.getString(R.string.floating_notification));
    }

    /**
     * 跳转至【应用信息】界面
     */
    private void performBackgroundRunning(Activity activity) {
        // Uri.fromParts builds package: followed by this app's package name, so the details page
        // opens for this app. The guide with help id 37 follows.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);

        CommonGuideDialogActivity.showDelayed(activity, 37);
    }

    /**
     * 跳转至【应用信息】界面
     */
    private void performNotificationInLocking(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);

        // Uses help id 38, the same id that type 14 passes to jumpToMiUiPermission.
        CommonGuideDialogActivity.showDelayed(activity, 38);
    }

    private void performAccessibilityDirectly(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        String packageName = activity.getPackageName();
        // Opens the settings app by explicit component. Fragment extras ask it to show the toggle
        // page of this app's accessibility service.
        ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings");
        intent.setComponent(componentName);

        intent.putExtra(":android:show_fragment_short_title", 0);
        intent.putExtra(":android:show_fragment_args", 0);
        intent.putExtra(":android:show_fragment_title", 0);
        intent.putExtra(":android:no_headers", true);
        intent.putExtra("setting:ui_options", 1);

        Bundle bundle = new Bundle();
        // The summary, title and service class name come from the config callback held by the
        // PermissionController singleton.
        bundle.putString("summary", PermissionController.getInstance().getPermissionConfigCallback().getAccessibilityServiceSummary());
        bundle.putString("title", PermissionController.getInstance().getPermissionConfigCallback().getAccessibilityServiceName());
        String accessibilityServiceClassName = PermissionController.getInstance().getPermissionConfigCallback().getAccessibilityServiceClassName();
        // Example: package a.b with service class a.b.Svc gives the key a.b/a.b.Svc and a
        // component for the same pair.
        bundle.putString("preference_key", packageName + "/" + accessibilityServiceClassName);
        bundle.putParcelable("component_name", new ComponentName(packageName, accessibilityServiceClassName));
        bundle.putBoolean("checked", false);

        intent.putExtra(":android:show_fragment", "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        // This uses the same key as the int 0 put earlier. Intent extras keep one value per key,
        // so this bundle replaces it.
        intent.putExtra(":android:show_fragment_args", bundle);
        activity.startActivity(intent);

        int tips = R.string.dialog_msg_single_option_enable;
        // Reached only if startActivity did not throw; otherwise performAccessibility takes its
        // fallback.
        CommonAnimGuideEnableDialogActivity.show(activity, false, activity.getString(tips), activity.getString(R.string.text_open_service));
    }

    @Override
    public int getPermissionStatus(Context context, int permissionType) {
        // Ids with no branch return -1 without any check.
        if (permissionType == 1) {
            return isFloatWindowAllowed(context);
        } else if (permissionType == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (permissionType == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        } else if (permissionType == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (permissionType == 10) {
            return canBackgroundStart(context);
        } else if (permissionType == 15) {
            return PermissionHelper.isAppAllFilesAccessGranted(context);
        }
        return -1;
    }

    public static int canBackgroundStart(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (ops == null) {
            return -1;
        }
        try {
            // MIUI op code for starting activities from the background
            int op = 10021;
            // The checkOpNoThrow overload that takes an int op code is not in the public SDK, so
            // it is found by reflection. Any failure to find or invoke it returns -1.
            Integer mode = (Integer) ops.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class}).invoke(ops, new Object[]{op, android.os.Process.myUid(), context.getPackageName()});
            // Only MODE_ALLOWED gives 1. A null result or any other mode, such as MODE_IGNORED,
            // ends at 0.
            if (mode != null && mode == AppOpsManager.MODE_ALLOWED) {
                return 1;
            }
        } catch (Exception e) {
            gDebug.e(e);
            return -1;
        }
        return 0;
    }

    private void performFloatWindowItem(Activity activity) {
        // From API 28, PermissionHelper is tried first, and guide 4 is shown only if it reports
        // success. Below API 28 the MIUI permission editor is always used, with guide 32.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (PermissionHelper.startFloatWindowActivity(activity)) {
                CommonGuideDialogActivity.showDelayed(activity, 4);
                return;
            }
            // 启动失败时，跳转至小米权限页面，请求用户手动开启悬浮窗权限
        }

        jumpToMiUiPermission(activity, 32);
    }

    private void performFloatWindowOnLockScreenItem(Activity activity) {
        jumpToMiUiPermission(activity, 33);
    }

    private void jumpToMiUiPermission(Activity activity, int clickId) {
        Intent localIntent;
        // V6 and V7 use the older editor activity. Every other version uses
        // PermissionsEditorActivity with the same action and package extra.
        if (MiuiUtils.isV6() || MiuiUtils.isV7()) {
            localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", activity.getPackageName());
        } else {
            localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", activity.getPackageName());
        }

        try {
            activity.startActivity(localIntent);
            // The guide for clickId is requested only if the editor started; a failed launch is
            // just logged.
            CommonGuideDialogActivity.showDelayed(activity, clickId);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    private int isFloatWindowAllowed(Context context) {
        return Settings.canDrawOverlays(context) ? 1 : 0;
    }

    private void performAutoStartItem(final Activity activity) {
        try {
            // Only ActivityNotFoundException is caught, so the 200 ms guide is posted only after a
            // successful launch. Other exceptions propagate.
            Intent intent = new Intent("miui.intent.action.OP_AUTO_START");
            activity.startActivity(intent);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                String tips = activity.getString(R.string.dialog_msg_find_and_enable, activity.getString(R.string.app_name));
                CommonAnimGuideEnableDialogActivity.show(activity, false, tips, activity.getString(R.string.app_name));
            }, 200);
        } catch (ActivityNotFoundException e) {// 跳转失败
            gDebug.e(e);
        }
    }

    private void performAntiKilledItem(Activity activity) {
        Intent intent;
        // This is the reverse of the Huawei choice: below API 26 the shared guide activity is
        // used, and from API 26 on the MIUI-specific one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            intent = new Intent(activity, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class);
        } else {
            intent = new Intent(activity, MiuiAntiKilledGuideDialogActivity.class);
        }
        activity.startActivity(intent);
    }

}
