/*
 * Adapts the permission guide to EMUI devices: it lists the permission type ids worth offering,
 * opens a system or vendor settings screen for a chosen item, and reports a grant status per type
 * id. performItem passes each handled id to the inherited doPerformItem with a lambda that starts
 * a settings screen and then shows a guide dialog, often after a delay. Ids with no branch go to
 * the superclass. The EMUI major version is parsed once in the constructor and decides which page
 * is opened and which guide help id is shown. The offered ids depend on the API level and on
 * PermissionHelper's shouldCare checks.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.HuaweiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.HuaweiUtils;

import java.util.HashSet;
import java.util.Set;

public class HuaweiPermissionUtil extends PermissionUtil {
    private static final ThLog gDebug = ThLog.createCommonLogger("HuaweiPermissionUtil");

    private static final String PACKAGE_NAME_HUAWEI_SYSTEM_MANAGER = "com.huawei.systemmanager";

    /**
     * EMUI major version, parsed once at construction. It is -1 when the version name is missing
     * or cannot be parsed, which puts it below every threshold (5.0 and 8.0) checked later.
     */
    private final float mMainVersion;

    public HuaweiPermissionUtil() {
        super();
        mMainVersion = getMainVersionNumber();
    }

    public static boolean isHuaWei() {
        return HuaweiUtils.isEmui();
    }

    private static String getVersionName() {
        return HuaweiUtils.getVersionName();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // A HashSet, so adding the same id twice has no effect and no order is kept.
        Set<Integer> items = new HashSet<>();
        items.add(1);
        items.add(4);

        // Below API 26, types 2 and 3 are offered separately. From API 26 only the combined type
        // 12 is offered, and its handler opens the background-running page with guide 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            items.add(2);
            items.add(3);
        } else {
            items.add(12);
        }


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

        if (PermissionHelper.shouldCareAppAllFilesAccess()) {
            items.add(15);
        }

        return items;
    }

    @Override
    public void performItem(Activity activity, PermissionItem item) {
        // Types 9 and 15, which getCaredPermissionTypes can offer, have no branch here, so they
        // reach super.performItem like any other unlisted id.
        int typeId = item.getTypeId();
        if (typeId == 1) {
            doPerformItem(item, 0, () -> performFloatWindowItem(activity));
        } else if (typeId == 4) {
            doPerformItem(item, 1, () -> performAntiKilledItem(activity));
        } else if (typeId == 2) {
            doPerformItem(item, 0, () -> performAutoStartItem(activity));
        } else if (typeId == 3) {
            doPerformItem(item, 0, () -> performBackgroundRunningItem(activity));
        } else if (typeId == 12) {
            doPerformItem(item, 0, () -> performBackgroundRunningAndAutoStartItem(activity));
        } else if (typeId == 5) {
            doPerformItem(item, 0, () -> jumpToBindNotificationPermissionActivity(activity));
        } else if (typeId == 8) {
            doPerformItem(item, 0, () -> performUsageAccess(activity));
        } else if (typeId == 13) {
            doPerformItem(item, 0, () -> performNotificationChannel(activity));
        } else {
            super.performItem(activity, item);
        }
    }


    @Override
    public int getPermissionStatus(Context context, int typeId) {
        // Type 1 returns 1 or 0 from isFloatWindowAllowed. Types 4, 2, 3 and 12 return a fixed -1
        // without any check. Any id not listed here, such as 13, falls through to 1.
        if (typeId == 1) {
            return isFloatWindowAllowed(context);
        } else if (typeId == 4) {
            return -1;
        } else if (typeId == 2) {
            return -1;
        } else if (typeId == 3) {
            return -1;
        } else if (typeId == 12) {
            return -1;
        } else if (typeId == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (typeId == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (typeId == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        } else if (typeId == 15) {
            return PermissionHelper.isAppAllFilesAccessGranted(context);
        }
        return 1;
    }

    private void performAntiKilledItem(Activity activity) {
        Intent intent;
        // The test is strictly greater than O, so API 26 itself still gets the Huawei-specific
        // guide and only API 27 and up get the shared one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent = new Intent(activity, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class);
        } else {
            intent = new Intent(activity, HuaweiAntiKilledGuideDialogActivity.class);
        }
        activity.startActivity(intent);
    }

    private void performUsageAccess(Activity activity) {
        // A failed launch is only logged, and the guide dialog below is still shown.
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }

        int tips = R.string.dialog_msg_find_and_enable;
        // The app name fills the find-and-enable message and is also passed as the label to look
        // for.
        CommonAnimGuideEnableDialogActivity.show(activity, true, activity.getString(tips, activity.getString(R.string.app_name)), activity.getString(R.string.app_name));
    }

    private void jumpToBindNotificationPermissionActivity(Activity activity) {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fallback: opens the settings app's notification access page through an explicit
            // component and a fragment extra.
            try {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent);
            } catch (Exception e1) {
                gDebug.e("Device not support Notification Access Settings, e: ", e);
                // Returning here skips the guide, so it appears only after one of the two launches
                // has started.
                return;
            }
        }

        int tips = R.string.dialog_msg_find_and_enable;
        CommonAnimGuideEnableDialogActivity.show(activity, true, activity.getString(tips, activity.getString(R.string.app_name)), activity.getString(R.string.app_name));
    }

    private void performFloatWindowItem(final Activity activity) {
        Intent localIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));
        // This call is not in a try block, so an ActivityNotFoundException propagates to the
        // caller and the guide is never posted.
        activity.startActivity(localIntent);

        Handler handler = new Handler(Looper.getMainLooper());
        // The guide is posted on the main looper 500 ms after the launch request instead of being
        // shown at once.
        handler.postDelayed(() -> {
            String tips = activity.getString(R.string.dialog_msg_single_option_enable);
            CommonAnimGuideEnableDialogActivity.show(activity, false, tips, activity.getString(R.string.text_show_top_of_other_apps));
        }, 500);
    }

    /**
     * Returns true when the vendor overlay monitor screen started, or false when startActivity
     * threw; the exception is logged.
     */
    private boolean openFloatWindowPermissionActivity(Activity activity) {
        Intent intent = new Intent();
        ComponentName localComponentName = new ComponentName(PACKAGE_NAME_HUAWEI_SYSTEM_MANAGER, "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        intent.setComponent(localComponentName);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("Exception", e);
            return false;
        }
        return true;
    }

    private void performBackgroundRunningItem(Activity activity) {
        openBackgroundRunningManagerActivity(activity);

        int dialogHelpId;
        // Example: a parsed version of -1 or 4.1 gives 16, a version from 5.0 up to 7.x gives 17,
        // and 8.0 or above gives 21.
        if (mMainVersion < 5.0) {
            dialogHelpId = 16;
        } else if (mMainVersion >= 8.0f) {
            dialogHelpId = 21;
        } else {
            dialogHelpId = 17;
        }
        CommonGuideDialogActivity.showDelayed(activity, dialogHelpId);
    }

    private void performBackgroundRunningAndAutoStartItem(Activity activity) {
        // When mMainVersion is 8.0 or more, this goes through performAutoStartItem, which
        // schedules its own guide (help id 20). Two guide requests are then made, that one and 21
        // below.
        openBackgroundRunningManagerActivity(activity);

        int dialogHelpId = 21;
        CommonGuideDialogActivity.showDelayed(activity, dialogHelpId);
    }

    private void openBackgroundRunningManagerActivity(Activity activity) {
        if (mMainVersion >= 8.0f) {
            // From major version 8 on, background running is managed on the auto start page
            performAutoStartItem(activity);
        } else {
            // Below version 8, including the unparsed -1 case, the protected-apps screen is opened
            // by explicit component. A failed launch is only logged, and callers still show their
            // guide.
            Intent intent = new Intent("android.intent.action.MAIN");
            ComponentName cn = new ComponentName(PACKAGE_NAME_HUAWEI_SYSTEM_MANAGER, "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(cn);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
    }


    /**
     * Takes the text after the first character with code 95 and parses the part before its first
     * dot as a float. For example, if that text is 9.1.0, endIndex is 1 and 9 becomes 9.0f. Text
     * with no dot, such as 10, is parsed whole.
     */
    private static float getMainVersionNumber() {
        float mainVersion = -1f;
        String versionName = getVersionName();
        if (versionName != null) {
            try {
                int startIndex = versionName.indexOf(95);
                // Gives up when the separator is absent or is the last character, since nothing
                // would follow it.
                if (startIndex < 0 || startIndex > versionName.length() - 2) {
                    return mainVersion;
                }
                versionName = versionName.substring(startIndex + 1);
                int endIndex = versionName.indexOf('.');
                if (endIndex == 0) {
                    // No major version before the first dot
                    return mainVersion;
                } else if (endIndex > 0) {
                    versionName = versionName.substring(0, endIndex);
                }
                mainVersion = Float.valueOf(versionName);
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
        return mainVersion;
    }

    private void performNotificationChannel(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // This launch is not guarded, so a missing handler for the action propagates out. Guide 36
        // is requested only after a successful start.
        activity.startActivity(intent);

        int dialogHelpId = 36;
        CommonGuideDialogActivity.showDelayed(activity, dialogHelpId);
    }

    private void performAutoStartItem(final Activity activity) {
        try {
            // Only ActivityNotFoundException is caught. When it is thrown, nothing is posted, so
            // no guide appears.
            Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            activity.startActivity(intent);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                int helpId;
                // The version is read when the delayed task runs. The field is final, so the
                // choice is the same as at posting time.
                if (mMainVersion >= 8.0f) {
                    helpId = 20;
                } else {
                    helpId = 1;
                }
                CommonGuideDialogActivity.showDelayed(activity, helpId);
            }, 500);
        } catch (ActivityNotFoundException e) {
            gDebug.e("huawei.intent.action.HSM_BOOTAPP_MANAGER", e);
        }
    }

    private int isFloatWindowAllowed(Context context) {
        // Returns 1 when this app may draw overlays and 0 otherwise.
        return Settings.canDrawOverlays(context) ? 1 : 0;
    }
}
