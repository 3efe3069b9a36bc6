package app.permission.guide2;

import android.app.AppOpsManager;

/**
 * Utility class for checking "Draw over other apps" (system alert window) permission.
 */
public final class SystemAlertPermission {
  public static int checkOp(AppOpsManager service, int uid, String packageName) {
    return service.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, packageName);
  }
}
