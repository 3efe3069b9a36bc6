/*
 * Requests runtime permissions through RuntimePermissionRequestActivity and gets the outcome back
 * as a local broadcast. Call register() before request() so the inner receiver is listening for
 * the <package>.RUNTIME_PERMISSION_RESULT action. request() stores the listener that the receiver
 * calls with the success flag, and unregister() removes the receiver and drops the listener. The
 * static groupForPermission separately maps a permission name to its PermissionGroup for the
 * running SDK level.
 */
package app.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import androidx.core.content.ContextCompat;

import permissiongroup.PermissionGroup;


import java.util.Arrays;

import app.logging.Logger2;

public final class RuntimePermissionHelper {

    public static final Logger2 LOG = Logger2.create(RuntimePermissionHelper.class);

    public final Context context;

    public final int requestCode;

    /**
     * Keeps register and unregister from adding or removing the receiver twice.
     */
    public boolean registered = false;

    /**
     * There is one receiver per helper, so unregister removes exactly the instance that register
     * added.
     */
    public final PermissionResultReceiver receiver = new PermissionResultReceiver();

    /**
     * Only one listener is kept: each request replaces it, so only the latest caller hears the
     * next result.
     */
    public PermissionResultListener listener;

    /**
     * requestCode is forwarded to the request activity, but incoming broadcasts are not filtered
     * by it.
     */
    public RuntimePermissionHelper(Context context, int requestCode) {
        this.context = context;
        this.requestCode = requestCode;
    }

    @NonNull
    public static PermissionGroup groupForPermission(String permission) {
        // Base table, used up to Android 8.0 (O), with Phone_V8.
        PermissionGroup[] values = new PermissionGroup[]{
                PermissionGroup.Calendar,
                PermissionGroup.Camera,
                PermissionGroup.Contacts,
                PermissionGroup.Location,
                PermissionGroup.Microphone,
                PermissionGroup.Message,
                PermissionGroup.Storage,
                PermissionGroup.Phone_V8
        };

        // From Android 13 the table adds Notification. From API 27 up to 32 it uses Phone_V9,
        // CallLog_V9 and Media in place of Phone_V8.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            values = new PermissionGroup[]{
                    PermissionGroup.Calendar,
                    PermissionGroup.Camera,
                    PermissionGroup.Contacts,
                    PermissionGroup.Location,
                    PermissionGroup.Microphone,
                    PermissionGroup.Message,
                    PermissionGroup.Storage,
                    PermissionGroup.Phone_V9,
                    PermissionGroup.CallLog_V9,
                    PermissionGroup.Notification,
                    PermissionGroup.Media
            };
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            values = new PermissionGroup[]{
                    PermissionGroup.Calendar,
                    PermissionGroup.Camera,
                    PermissionGroup.Contacts,
                    PermissionGroup.Location,
                    PermissionGroup.Microphone,
                    PermissionGroup.Message,
                    PermissionGroup.Storage,
                    PermissionGroup.Phone_V9,
                    PermissionGroup.CallLog_V9,
                    PermissionGroup.Media
            };
        }


        // The first group whose permissions contain the name wins, so table order decides when a
        // permission sits in two groups. No match throws IllegalArgumentException.
        for (PermissionGroup value : values) {
            if (Arrays.asList(value.permissions).contains(permission)) {
                return value;
            }
        }
        throw new IllegalArgumentException("No permission group found for this permission: " + permission);
    }

    /**
     * Stops at the first permission not granted. An empty array returns true.
     */
    public final boolean hasAllPermissions(@NonNull String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses LocalBroadcastManager, so only in-process broadcasts with this action arrive. Calls
     * after the first are ignored while registered.
     */
    public final void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(context.getPackageName() + ".RUNTIME_PERMISSION_RESULT");
        if (!registered) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            registered = true;
        }
    }

    /**
     * Launches the request screen, passing requestCode, showReject and showDetailRequest through,
     * and stores the listener for the receiver to call.
     */
    public final void request(@NonNull String[] permissions,
                              PermissionResultListener listener,
                              boolean showReject, boolean showDetailRequest) {
        RuntimePermissionRequestActivity.startPermissionRequest(context, permissions, requestCode, showReject,
                showDetailRequest, null, null);
        this.listener = listener;
    }

    /**
     * Does nothing when not registered. Clearing the listener lets whatever it references be
     * released.
     */
    public final void unregister() {
        if (registered) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.receiver);
            this.listener = null;
            this.registered = false;
        }
    }

    public interface PermissionResultListener {
        void onPermissionResult(boolean success);
    }

    private class PermissionResultReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            LOG.info("mPermissionsResultBroadcastReceiver onReceive");
            if (RuntimePermissionHelper.this.listener != null && intent != null) {
                final boolean success = intent.getBooleanExtra("permission_request_result", false);
                intent.getStringArrayListExtra("granted_runtime_permission");
                intent.getStringArrayListExtra("denied_runtime_permission");
                RuntimePermissionHelper.this.listener.onPermissionResult(success);
            }
        }
    }
}
