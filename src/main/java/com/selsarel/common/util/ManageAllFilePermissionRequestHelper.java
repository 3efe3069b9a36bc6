/*
 * Asks for broad file access on behalf of one FragmentActivity and runs a caller's action once
 * access is granted. From Android R onward it sends the user to the all-files-access settings
 * screen through an activity result launcher and checks isExternalStorageManager when the user
 * returns; below R it requests read and write storage permission through RuntimePermissionHelper.
 * onViewCreated must run before requestAllFileAccessPermission, since it creates the launcher and
 * the helper, and onViewDestroy unregisters the helper.
 */
package com.selsarel.common.util;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.velvotra.core.Ads;
import com.selsarel.R;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;

import pub.devrel.easypermissions.EasyPermissions;

public class ManageAllFilePermissionRequestHelper {
    private ActivityResultLauncher<Intent> mActivityResultLauncher;
    private RuntimePermissionHelper mRuntimePermissionHelper;
    private final FragmentActivity mActivity;
    private Runnable mNextAction;
    private Runnable mCancelAction;

    public ManageAllFilePermissionRequestHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * registerForActivityResult has to be called before the activity is started, which is why
     * setup lives here rather than in the request method.
     */
    public void onViewCreated() {
        mActivityResultLauncher = mActivity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // The result code is ignored; whether access is now held decides between the
                    // stored next and cancel actions.
                    if (hasAllFileAccessPermission()) {
                        if (mNextAction != null) {
                            mNextAction.run();
                        }
                    } else {
                        if (mCancelAction != null) {
                            mCancelAction.run();
                        }
                    }
                });

        mRuntimePermissionHelper = new RuntimePermissionHelper(mActivity, R.string.grant_permission);
        mRuntimePermissionHelper.register();
    }

    public void onViewDestroy() {
        mRuntimePermissionHelper.unregister();
    }

    /**
     * R and above need all-files access; below R both read and write permission must be granted
     * for true.
     */
    public boolean hasAllFileAccessPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            return EasyPermissions.hasPermissions(mActivity, permissions);
        }
    }

    public void requestAllFileAccessPermission(Runnable nextAction, Runnable cancelAction) {
        // The actions are stored because the R-and-above path finishes in the launcher callback
        // registered in onViewCreated.
        mNextAction = nextAction;
        mCancelAction = cancelAction;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // When access is already held the next action runs synchronously, before this
                // method returns.
                nextAction.run();
                return;
            }
            PermissionHelper.performAppAllFilesAccess(mActivity, mActivityResultLauncher, true);
            // Called only when leaving for the settings screen, not on the path where access is
            // already held.
            Ads.getInstance().markBackToFrontAppOpenAdSkipOnce();
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (mRuntimePermissionHelper.hasRuntimePermissions(permissions)) {
                nextAction.run();
                return;
            }
            // Below R the callback uses the captured arguments rather than the stored fields;
            // anything short of full grant runs cancelAction.
            mRuntimePermissionHelper.requestRuntimePermissions(permissions, (permissionList, deniedList, isAllGranted) -> {

                if (isAllGranted) {
                    nextAction.run();
                } else {
                    cancelAction.run();
                }
            }, false, false);
        }
    }

}
