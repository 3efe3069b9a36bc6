/*
 * Reports whether the app can read or write shared storage on the running Android version. Above
 * Android Q it checks, once per process, whether any activity handles the all-files-access
 * settings intent for this package; when one does, both permission checks use
 * isExternalStorageManager, otherwise they check the matching classic storage permission through
 * EasyPermissions.
 */
package com.selsarel.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 手机存储读写权限的只读工具类，即根据手机系统版本判断对于手机存储读写权限的控制范围。
 */
public class StorageAccessPermissionUtil {
    /**
     * -1 means not yet checked, 1 supported and 0 unsupported.
     */
    private static int sSupportManageAppAllFilesAccessPermissionCache = -1;

    public static boolean doesSupportManageAppAllFilesAccessPermission(Context context) {
        // Q and earlier report false without querying or filling the cache.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return false;
        }

        // The package manager is queried only on the first call above Q; later calls read the
        // cached answer.
        if (sSupportManageAppAllFilesAccessPermissionCache == -1) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);

            List<ResolveInfo> resolveInfoList = packageManager
                    .queryIntentActivities(intent, 0);
            sSupportManageAppAllFilesAccessPermissionCache = resolveInfoList.size() > 0 ? 1 : 0;
        }
        return sSupportManageAppAllFilesAccessPermissionCache == 1;
    }

    @SuppressLint("NewApi")
    public static boolean hasWritePermission(Context context) {
        // When all-files access is supported only that grant counts, not WRITE_EXTERNAL_STORAGE.
        if (doesSupportManageAppAllFilesAccessPermission(context)) {
            return Environment.isExternalStorageManager();
        } else {
            return EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @SuppressLint("NewApi")
    public static boolean hasReadPermission(Context context) {
        // Mirrors hasWritePermission but falls back to READ_EXTERNAL_STORAGE.
        if (doesSupportManageAppAllFilesAccessPermission(context)) {
            return Environment.isExternalStorageManager();
        } else {
            return EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }
}
