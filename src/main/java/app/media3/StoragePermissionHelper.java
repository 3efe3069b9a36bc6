/*
 * Requests storage access for an activity and then runs one of two callbacks. On Android 11 and
 * later it checks all-files access and, if that is missing, launches an auto-closing permission
 * activity through the stored launcher. On older versions it checks and requests read and write
 * permission through permissionValidator. Neither the launcher nor the validator is set by the
 * constructor, so both must be assigned before requestStoragePermission is called.
 */
package app.media3;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import ads2.AdsManager;
import androidx.activity.result.ActivityResultLauncher;
import app.permission.RuntimePermissionHelper;
import app.ui2.ConfirmResultListener;

import com.selsarel.main.ui.activity.VDBaseActivity;
import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

import java.util.HashMap;

public final class StoragePermissionHelper {
    public final VDBaseActivity activity;
    public RuntimePermissionHelper permissionValidator;
    public ActivityResultLauncher<Intent> manageExternalStoragePermissionLauncher;
    public Runnable onPermissionGranted;
    public Runnable onPermissionDenied;

    public StoragePermissionHelper(VDBaseActivity activity) {
        this.activity = activity;

    }

    /**
     * When access is already held, onGranted runs synchronously before this returns. Otherwise the
     * callbacks are stored in fields, and on older versions they are also passed to the request
     * through ConfirmResultListener.
     */
    public final void requestStoragePermission(Runnable onGranted, Runnable onDenied) {
        this.onPermissionGranted = onGranted;
        this.onPermissionDenied = onDenied;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                onGranted.run();
            } else {
                ActivityResultLauncher activityResultLauncher = manageExternalStoragePermissionLauncher;
                HashMap permissionRequests = PermissionRequestAutoCloseActivity.permissionHandlers;
                Intent permissionIntent = new Intent(activity, PermissionRequestAutoCloseActivity.class);

                // The extra names the kind of permission the launched activity should request.
                permissionIntent.putExtra("aola:permission", "manage_all_file");
                activityResultLauncher.launch(permissionIntent, null);
                AdsManager.getInstance().getClass();
                AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
            }
        } else if (!permissionValidator.hasAllPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            permissionValidator.request(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new ConfirmResultListener(this.onPermissionGranted, this.onPermissionDenied), false, false);
        } else {
            onGranted.run();
        }
    }
}
