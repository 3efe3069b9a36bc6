/*
 * Checks and requests special Android permissions: notification listener, overlay, app
 * notifications, usage access, accessibility, all-files access, battery optimization and exact
 * alarms. It queries system services and opens the matching Settings screens. Most check methods
 * return 1 or 0 rather than a boolean. Request methods start a Settings activity and then usually
 * show CommonGuideDialogActivity after a delay; failures are logged through gDebug and often
 * reported as EasyTracker events. Overloads with autoClose set true hand off to
 * PermissionRequestAutoCloseActivity with a string key instead of opening Settings themselves.
 */
package com.welvelix.common.permissionguide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.core.app.NotificationManagerCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;
import com.welvelix.common.permissionguide.permissionutil.IntentUtil;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.roms.MiuiUtils;

import java.lang.reflect.Method;
import java.util.Set;

public class PermissionHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger("PermissionHelper");

    /**
     * Event ids sent to EasyTracker when the matching Settings screen could not be opened.
     */
    private static final String EVENT_ID_JUMP_TO_NOTIFICATION_PERMISSION_FAILED = "jump_to_notification_permission_failed";
    private static final String EVENT_ID_JUMP_TO_USAGE_ACCESS_PERMISSION_FAILED = "jump_to_usage_access_permission_failed";
    private static final String EVENT_ID_JUMP_TO_ACCESSIBILITY_PERMISSION_FAILED = "jump_to_accessibility_permission_failed";
    private static final String EVENT_ID_JUMP_TO_APP_ALL_FILES_ACCESS_FAILED = "jump_to_all_files_access_failed";
    private static final String EVENT_ID_JUMP_TO_EXACT_ALARM_PERMISSION_FAILED = "jump_to_exact_alarm_failed";

    /**
     * ======= check interface =======
     */

    public static boolean shouldCareUsageAccess() {
        // Returns true unconditionally, with no version or device check.
        return true;
    }

    public static boolean shouldCareAccessibility() {
        return true;
    }

    public static boolean shouldCareBindNotification() {
        return true;
    }

    /**
     * Any exception that escapes the jump, meaning anything other than the
     * ActivityNotFoundException handled inside it, is tracked as an event and logged.
     */
    public static void performBindNotification(Activity activity) {
        try {
            jumpToBindNotificationPermissionActivity(activity);
        } catch (Exception e) {
            EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_NOTIFICATION_PERMISSION_FAILED, null);
            gDebug.e("Jump to bind notification permission activity failed", e);
        }
    }

    /**
     * Runs the same jump as performBindNotification, but a failure is only logged and no event is
     * sent.
     */
    public static void guideEnablePermissionOpenActivityFromBackgroundForMiui(Activity activity) {
        try {
            jumpToBindNotificationPermissionActivity(activity);
        } catch (Exception e) {
            gDebug.e("guideEnablePermissionOpenActivityFromBackgroundForMiui failed", e);
        }
    }

    /**
     * Tries the public listener-settings action first, then an explicit Settings component. The
     * guide dialog is shown only when one of the two starts; if both fail, the method returns
     * without it.
     */
    private static void jumpToBindNotificationPermissionActivity(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ae) {
            try {
                Intent intent = new Intent();
                String cn = "com.android.settings/com.android.settings.Settings$NotificationAccessSettingsActivity";
                intent.setComponent(ComponentName.unflattenFromString(cn));
                // The extra names the fragment for the Settings activity to show.
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent);
            } catch (Exception e) {
                gDebug.e("Device not support Notification Access Settings, e: ", ae);
                return;
            }
        }
        openBindNotificationGuide(activity);
    }

    /**
     * for show guide dialog
     */
    private static void openBindNotificationGuide(Activity activity) {
        // Passes 0 as the second argument, unlike the other request flows in this class.
        CommonGuideDialogActivity.showDelayed(activity, 0);
    }

    public static int isFloatWindowAllowed(Context context) {
        // Returns 1 or 0 to match the int-returning checks. Settings.canDrawOverlays needs API 23.
        return Settings.canDrawOverlays(context) ? 1 : 0;
    }

    @TargetApi(19)
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOp(int, int, String) is hidden, so it is called through reflection
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            method.setAccessible(true);
            // The reflective result is a boxed Integer that is unboxed for comparison. Only
            // MODE_ALLOWED counts as granted.
            int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return property == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            gDebug.e(e);
        }
        // Any reflection or invocation failure is logged and ends here as false.
        return false;
    }

    /**
     * Opens the overlay permission settings page of this app.
     */
    public static boolean startFloatWindowActivity(Activity activity) {
        try {
            // The "package:" URI scopes the overlay screen to this app. The method returns true
            // only when startActivity did not throw.
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            gDebug.e(e);
        }

        return false;
    }

    /**
     * 浮窗权限检测完毕，会在 onActivityResult 返回，所以需要监听
     */
    public static void performFloatWindow(Activity activity) {
        // Uses request code 0 and autoClose false.
        performFloatWindow(activity, false);
    }

    public static void performFloatWindow(Activity activity, boolean autoClose) {
        performFloatWindow(activity, 0, autoClose);
    }

    public static void performFloatWindow(Activity activity, int requestCode, boolean autoClose) {
        // In the auto-close path the result arrives through PermissionRequestAutoCloseActivity,
        // and no guide dialog is shown here.
        if (autoClose) {
            PermissionRequestAutoCloseActivity.startForResult(activity, "float_window", requestCode);
            return;
        }
        try {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            activity.startActivityForResult(intent, requestCode);
            // The guide id depends on SDK level: R and above use 3, lower versions use 4.
            // performUsageAccess uses the opposite mapping, with Q and above getting 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                CommonGuideDialogActivity.showDelayed(activity, 3);
            } else {
                CommonGuideDialogActivity.showDelayed(activity, 4);
            }
        } catch (Exception e) {
            // The exception is swallowed and only a fixed message is logged, without the stack
            // trace.
            gDebug.e("Fail to start float window activity!");
        }
    }

    public static void performEnableNotification(Activity activity, boolean autoClose) {
        performEnableNotification(activity, 0, autoClose);
    }

    public static void performEnableNotification(Activity activity, int requestCode, boolean autoClose) {
        if (autoClose) {
            PermissionRequestAutoCloseActivity.startForResult(activity, "enable_notification", requestCode);
            return;
        }
        // From O the app's own notification settings are tried first, falling back to the app
        // details page if that throws. Below O the app details page is the only route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Only ActivityNotFoundException is caught and turned into false. Other exceptions from
     * startActivity reach the caller.
     */
    public static boolean openAppDetail(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            gDebug.e(e);
        }
        return false;
    }

    /**
     * ======= check interface =======
     */

    public static boolean shouldCareAppAllFilesAccess() {
        // All-files access exists only from R, matching the early 1 that
        // isAppAllFilesAccessGranted returns below R.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static int isBindNotificationGranted(Context context) {
        final String packageName = context.getPackageName();
        // Scans the enabled listener packages for an exact match on this package name: 1 if found,
        // 0 otherwise, including when the set is empty.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        for (String name : packageNames) {
            if (name.equals(packageName)) {
                return 1;
            }
        }
        return 0;
    }

    public static void performUsageAccess(Activity activity) {
        performUsageAccess(activity, false);
    }

    public static void performUsageAccess(Activity activity, boolean autoClose) {
        performUsageAccess(activity, 0, autoClose);
    }

    /**
     * Tries the explicit AppUsageAccessSettingsActivity when it resolves, otherwise the implicit
     * action with the package URI. If either start throws, the bare action is retried without the
     * URI, and the failure event is sent only when that retry throws as well.
     */
    public static void performUsageAccess(Activity activity, int requestCode, boolean autoClose) {
        if (autoClose) {
            PermissionRequestAutoCloseActivity.startForResult(activity, "usage_stats", requestCode);
            return;
        }
        try {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, uri);
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AppUsageAccessSettingsActivity");
            intent.setComponent(componentName);
            if (IntentUtil.isIntentAvailable(activity, intent)) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                Intent fallbackIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, uri);
                activity.startActivityForResult(fallbackIntent, requestCode);
            }
        } catch (Exception e) {
            gDebug.e("Exception", e);
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
            } catch (Exception e1) {
                EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_USAGE_ACCESS_PERMISSION_FAILED, null);
                gDebug.e("Exception 1", e1);
            }
        }

        // The guide dialog is shown after every attempt, even when all three launches failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            CommonGuideDialogActivity.showDelayed(activity, 4);
        } else {
            CommonGuideDialogActivity.showDelayed(activity, 3);
        }
    }

    public static int isUsageAccessGranted(Context context) {
        int uid;
        try {
            // Reads this app's uid from PackageManager. On failure the uid falls back to -1, which
            // makes the method return 0.
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            uid = applicationInfo.uid;
        } catch (Exception e) {
            gDebug.e(e);
            uid = -1;
        }
        if (uid < 0) {
            return 0;
        }
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            return 0;
        }
        // Checks the usage-stats app op for that uid. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED
        // all yield 0; only MODE_ALLOWED yields 1.
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, context.getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED) ? 1 : 0;
    }

    /**
     * Names of the Settings.Secure entries read by isAccessibilityGranted.
     */
    private static final String ACCESSIBILITY_ENABLED = "accessibility_enabled";
    private static final String ENABLED_ACCESSIBILITY_SERVICES = "enabled_accessibility_services";

    public static int isAccessibilityGranted(Context context) {
        int enabled = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            // When the setting is missing, enabled stays 0 and the method returns 0 without
            // reading the service list.
            enabled = Settings.Secure.getInt(resolver, ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            gDebug.e(e);
        }

        if (enabled != 1) {
            return 0;
        }
        String settingValue = Settings.Secure.getString(context.getContentResolver(), ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            // The match is a case-insensitive substring search. For example, a list containing
            // "com.app/com.app.Svc" matches package "COM.APP".
            if (settingValue.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                return 1;
            }
        }
        return 0;
    }

    public static void performAccessibilityAccess(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            // The message embeds the configured accessibility service name. Without a prior
            // PermissionController.init this throws IllegalStateException, which the catch below
            // reports as a jump failure even though Settings already opened.
            CommonGuideDialogActivity.showDelayed(activity, activity.getString(R.string.dialog_msg_find_and_enable, PermissionController.getInstance().getPermissionConfigCallback().getAccessibilityServiceName()));
        } catch (Exception e) {
            gDebug.e("Exception", e);
            EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_ACCESSIBILITY_PERMISSION_FAILED, null);
        }
    }

    public static void performAppAllFilesAccess(Activity activity) {
        performAppAllFilesAccess(activity, false);
    }

    public static void performAppAllFilesAccess(Activity activity, boolean autoClose) {
        performAppAllFilesAccess(activity, 0, autoClose);
    }

    /**
     * Tries the explicit AppManageExternalStorageActivity when it resolves, otherwise the implicit
     * action with the default category. The guide is shown only after a launch succeeds.
     */
    public static void performAppAllFilesAccess(Activity activity, int requestCode, boolean autoClose) {
        if (autoClose) {
            PermissionRequestAutoCloseActivity.startForResult(activity, "manage_all_file", requestCode);
            return;
        }
        try {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AppManageExternalStorageActivity");
            intent.setComponent(componentName);
            if (IntentUtil.isIntentAvailable(activity, intent)) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                Intent fallbackIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                fallbackIntent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivityForResult(fallbackIntent, requestCode);
            }
            CommonGuideDialogActivity.showDelayed(activity, 4);
        } catch (Exception e) {
            gDebug.e("Exception", e);
            EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_APP_ALL_FILES_ACCESS_FAILED, null);
        }
    }

    /**
     * Follows the same flow as the request-code overload, except that results come back through
     * the given launcher. The launcher is also forwarded in the auto-close path.
     */
    public static void performAppAllFilesAccess(Activity activity, ActivityResultLauncher<Intent> launcher, boolean autoClose) {
        if (autoClose) {
            PermissionRequestAutoCloseActivity.startForResult(activity, "manage_all_file", launcher);
            return;
        }
        try {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AppManageExternalStorageActivity");
            intent.setComponent(componentName);
            if (IntentUtil.isIntentAvailable(activity, intent)) {
                launcher.launch(intent);
            } else {
                Intent fallbackIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                fallbackIntent.addCategory(Intent.CATEGORY_DEFAULT);
                launcher.launch(fallbackIntent);
            }
            CommonGuideDialogActivity.showDelayed(activity, 4);
        } catch (Exception e) {
            gDebug.e("Exception", e);
            EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_APP_ALL_FILES_ACCESS_FAILED, null);
        }
    }

    public static int isAppAllFilesAccessGranted(Context context) {
        // Below R the permission does not exist, so access is reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 1;
        } else if (Environment.isExternalStorageManager()) {
            return 1;
        }
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isBatteryUnrestricted(@NonNull Context context) {
        // Returns true when this package is exempt from battery optimizations.
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName());
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @RequiresPermission(value = "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
    public static void requestIgnoreBatteryOptimization(@NonNull Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // Opens the system request for this package. On MIUI an extra guide with id 39 is
            // shown; other ROMs get no guide.
            activity.startActivityForResult(intent, requestCode);
            if (MiuiUtils.isMiui()) {
                CommonGuideDialogActivity.showDelayed(activity, 39);
            }
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static boolean isExactAlarmGranted(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From S the AlarmManager answers directly whether exact alarms may be scheduled.
        return alarmManager.canScheduleExactAlarms();
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void performExactAlarm(Activity activity, int requestCode, boolean autoClose) {
        if (autoClose) {
            PermissionRequestAutoCloseActivity.startForResult(activity, "exact_alarm", requestCode);
            return;
        }
        try {
            Uri uri = Uri.parse("package:" + activity.getPackageName());

            // Opens the exact-alarm request screen scoped to this package. Guide 4 follows only
            // when the launch succeeds, and a failure is tracked as an event.
            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri);
            activity.startActivityForResult(intent, requestCode);

            CommonGuideDialogActivity.showDelayed(activity, 4);
        } catch (Exception e) {
            gDebug.e("Exception", e);
            EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_EXACT_ALARM_PERMISSION_FAILED, null);
        }
    }
}
