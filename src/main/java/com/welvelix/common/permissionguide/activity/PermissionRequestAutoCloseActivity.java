/*
 * Sends the user to the system settings screen for one permission and polls until it is granted.
 * onCreate reads the permission name from the intent, looks it up in a static name-to-factory map
 * and gets a handler. The first onResume marks the handler launched, opens the settings screen and
 * starts a 200 ms polling loop in launch; any later onResume finishes the activity. Each handler
 * subclass pairs a grant check with a settings jump. Polling stops once the activity is finishing
 * or destroyed, and once the grant is seen, launch starts this activity class again.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;

import app.mvp.base.Presenter;
import app.permission.guide2.AccessibilityGuideFactory;
import app.permission.guide2.BatteryGuideFactory;
import app.permission.guide2.NotificationGuideFactory;
import app.permission.guide2.OverlayGuideFactory;
import app.permission.guide2.SystemAlertPermission;
import app.permission.guide2.UsageGuideFactory;
import app.permission.guide2.UsageStatsPermission;
import analytics.EventTracker;

import com.welvelix.common.ui.activity.ThemedBaseActivity;

import java.util.HashMap;

import factory.Factory;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Opens the system settings page for the requested permission and keeps checking
 * whether it has been granted.
 */
public class PermissionRequestAutoCloseActivity extends ThemedBaseActivity<Presenter> {

    /**
     * Keys are the names accepted in the "aola:permission" extra. "manage_all_file" exists only
     * from Android 11 (R) and "exact_alarm" only from Android 12 (S), so on older versions those
     * names are missing and onCreate throws.
     */
    public static final HashMap<String, Factory<PermissionHandler>> permissionHandlers;

    static {
        permissionHandlers = new HashMap<String, Factory<PermissionHandler>>() {{
            put("usage_stats", new UsageGuideFactory());
            put("float_window", new OverlayGuideFactory());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                put("manage_all_file", new AccessibilityGuideFactory());
            }
            put("enable_notification", new NotificationGuideFactory());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                put("exact_alarm", new BatteryGuideFactory());
            }
        }};
    }

    /**
     * Main-looper handler that runs the polling loop; onDestroy clears all its callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public PermissionHandler permissionHandler;
    public String permissionName;
    /**
     * Read from the intent and true when the extra is absent; the startForResult helpers never set
     * it, so their callers always get the guide-dialog branch of the handler.
     */
    public boolean showGuideDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_listen);
        // Tapping anywhere on the root view closes the activity.
        findViewById(R.id.root).setOnClickListener(view -> finish());

        permissionName = getIntent().getStringExtra("aola:permission");
        showGuideDialog = getIntent().getBooleanExtra("aola:show_guide_dialog", true);
        Factory<PermissionHandler> handlerProvider = permissionHandlers.get(permissionName);
        // A null or unknown permission name throws here, so the activity never runs without a
        // handler.
        if (handlerProvider == null) {
            throw new RuntimeException("permission[" + permissionName + "] is not support");
        }
        permissionHandler = handlerProvider.get();
    }

    @Override
    public final void onDestroy() {
        // Removes every pending poll, so launch is not called again on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is set before the settings screen opens. The resume that follows the user's
        // return from settings, or any other later resume, therefore finishes this activity.
        if (permissionHandler.launched) {
            finish();
        } else {
            try {
                permissionHandler.launched = true;
                permissionHandler.jumpToPermissionSettings(this, showGuideDialog);
                // The first poll runs 200 ms after the jump, and launch reschedules itself with
                // the same delay.
                handler.postDelayed(() -> launch(this), 200);
            } catch (Exception e) {
                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("permission", permissionName);
                EventTracker.getInstance().trackEvent("jump_to_permission_auto_close_failed", eventMap);
                finish();
            }
        }
    }

    /**
     * Opens the settings screen of the named permission ("float_window", "usage_stats", ...); this
     * activity closes itself once the permission is granted and the caller gets requestCode back.
     */
    public static void startForResult(Activity activity, String permissionName, int requestCode) {
        Intent intent = new Intent(activity, PermissionRequestAutoCloseActivity.class);
        intent.putExtra("aola:permission", permissionName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the request-code overload, but the result comes back through an Activity Result API
     * launcher.
     */
    public static void startForResult(Activity activity, String permissionName, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(activity, PermissionRequestAutoCloseActivity.class);
        intent.putExtra("aola:permission", permissionName);
        launcher.launch(intent);
    }

    public static void launch(final PermissionRequestAutoCloseActivity activity) {
        // Ends the polling loop once finish has been called, for example after a later resume or a
        // root tap.
        if (activity.isFinishing()) {
            return;
        }

        // Uses the handler's own check. When the permission is granted, this starts this activity
        // class with the same permission name but without the guide-dialog extra, and stops
        // rescheduling.
        if (activity.permissionHandler.isPermissionGranted(activity)) {
            Intent intent = new Intent(activity, PermissionRequestAutoCloseActivity.class);
            intent.putExtra("aola:permission", activity.permissionName);
            activity.startActivity(intent);
        } else {
            // Not granted yet: check again shortly
            activity.handler.postDelayed(() -> launch(activity), 200);
        }
    }

    /**
     * One subclass per permission: isPermissionGranted reports the current state and
     * jumpToPermissionSettings opens the matching settings screen. launched is the per-handler
     * flag onResume uses to tell the first resume from later ones.
     */
    public static abstract class PermissionHandler {
        public boolean launched = false;

        public abstract boolean isPermissionGranted(PermissionRequestAutoCloseActivity activity);

        public abstract void jumpToPermissionSettings(PermissionRequestAutoCloseActivity activity, boolean showGuideDialog);
    }

    public static final class ExactAlarmPermissionHandler extends PermissionHandler {
        @Override
        public final boolean isPermissionGranted(PermissionRequestAutoCloseActivity activity) {
            AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // canScheduleExactAlarms is an Android 12 (S) API.
            return manager.canScheduleExactAlarms();
        }

        @Override
        public final void jumpToPermissionSettings(PermissionRequestAutoCloseActivity activity, boolean showGuideDialog) {

            Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);

            if (showGuideDialog) {
                CommonGuideDialogActivity.showGuideDelayed(activity, 4);
            }
        }
    }

    public static final class NotificationPermissionHandler extends PermissionHandler {
        @Override
        public final boolean isPermissionGranted(PermissionRequestAutoCloseActivity activity) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            return manager.areNotificationsEnabled();
        }

        @Override
        public final void jumpToPermissionSettings(PermissionRequestAutoCloseActivity activity, boolean showGuideDialog) {
            // From Android 8.0 the app's notification settings page is opened via
            // EXTRA_APP_PACKAGE. If that start throws, and always below 8.0, the app details page
            // opens instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }
    }

    public static final class ManageAllFilesPermissionHandler extends PermissionHandler {
        @Override
        public final boolean isPermissionGranted(PermissionRequestAutoCloseActivity activity) {
            // Android 11 (R) API; true when the app has all-files access.
            return Environment.isExternalStorageManager();
        }

        @Override
        public final void jumpToPermissionSettings(PermissionRequestAutoCloseActivity activity, boolean showGuideDialog) {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
            intent.setComponent(
                    new ComponentName("com.android.settings", "com.android.settings.Settings$AppManageExternalStorageActivity"));
            // The explicit Settings component is used only if it resolves; otherwise the implicit
            // action with the default category is started and the system picks the screen.
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivity(intent);
            } else {
                Intent backupIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                backupIntent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(backupIntent);
            }

            if (showGuideDialog) {
                CommonGuideDialogActivity.showGuideDelayed(activity, 4);
            }
        }
    }

    public static final class UsageStatsPermissionHandler extends PermissionHandler {
        @Override
        public final boolean isPermissionGranted(PermissionRequestAutoCloseActivity activity) {
            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            int opCode;
            // From Android 10 (Q) the op is checked through UsageStatsPermission; earlier versions
            // call AppOpsManager.checkOp with the usage-stats op string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                opCode = UsageStatsPermission.checkOp(appOpsManager, Process.myUid(), activity.getPackageName());
            } else {
                opCode = appOpsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), activity.getPackageName());
            }
            // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
            // read as not granted, so polling continues.
            return opCode == AppOpsManager.MODE_ALLOWED;
        }

        @Override
        public final void jumpToPermissionSettings(PermissionRequestAutoCloseActivity activity, boolean showGuideDialog) {
            // Tries the explicit settings component if it resolves, or else the implicit action
            // with the package URI. If either throws, the plain usage-access screen opens without
            // a package URI.
            try {
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, uri);
                intent.setComponent(
                        new ComponentName("com.android.settings", "com.android.settings.Settings$AppUsageAccessSettingsActivity"));
                if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, uri));
                }
            } catch (Exception e) {
                activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
            if (showGuideDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    CommonGuideDialogActivity.showGuideDelayed(activity, 4);
                } else {
                    CommonGuideDialogActivity.showGuideDelayed(activity, 3);
                }
            }
        }
    }

    public static final class OverlayPermissionHandler extends PermissionHandler {
        @Override
        public final boolean isPermissionGranted(PermissionRequestAutoCloseActivity activity) {
            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            int opCode;
            // From Android 10 (Q) the op is checked through SystemAlertPermission; earlier
            // versions use checkOpNoThrow, which returns a mode instead of throwing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                opCode = SystemAlertPermission.checkOp(appOpsManager, Process.myUid(), activity.getPackageName());
            } else {
                opCode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), activity.getPackageName());
            }
            // As with usage stats, only MODE_ALLOWED counts as granted.
            return opCode == AppOpsManager.MODE_ALLOWED;
        }

        @Override
        public final void jumpToPermissionSettings(PermissionRequestAutoCloseActivity activity, boolean showGuideDialog) {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            // There is no fallback here: if no activity handles the overlay action, the exception
            // reaches onResume, which logs it and finishes.
            activity.startActivity(intent);

            if (showGuideDialog) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    CommonGuideDialogActivity.showGuideDelayed(activity, 3);
                } else {
                    CommonGuideDialogActivity.showGuideDelayed(activity, 4);
                }
            }
        }
    }
}
