/*
 * Chooses how storage access is checked. On Android 11 and later, if a settings screen for
 * all-files access exists for this app, both checks use that state; otherwise each checks the
 * matching read or write runtime permission.
 */
package app.media3;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import util.permissions.PermissionUtils;

public final class StoragePermissionUtils {

  /**
   * -1 means not yet computed, 1 means supported and 0 means not supported; the value is filled on
   * the first call from Android 11 on and then reused.
   */
  public static int allFilesAccessCache = -1;

  public static boolean supportsAllFilesAccess(Context context) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
      return false;
    }
    if (allFilesAccessCache == -1) {
      PackageManager packageManager = context.getPackageManager();
      Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
      intent.setData(Uri.parse("package:" + context.getPackageName()));
      // Support means at least one activity resolves the all-files-access settings intent for this
      // package.
      allFilesAccessCache = packageManager.queryIntentActivities(intent, 0).size() > 0 ? 1 : 0;
    }
    return allFilesAccessCache == 1;
  }

  /**
   * NewApi is suppressed because isExternalStorageManager needs Android 11, and the version guard
   * sits inside supportsAllFilesAccess.
   */
  @SuppressLint("NewApi")
  public static boolean hasReadStoragePermission(Context context) {
    if (supportsAllFilesAccess(context)) {
      return Environment.isExternalStorageManager();
    }
    return PermissionUtils.hasPermissions(context, permission.READ_EXTERNAL_STORAGE);
  }

  @SuppressLint("NewApi")
  public static boolean hasWriteStoragePermission(Context context) {
    if (supportsAllFilesAccess(context)) {
      return Environment.isExternalStorageManager();
    }
    return PermissionUtils.hasPermissions(context, permission.WRITE_EXTERNAL_STORAGE);
  }
}
