package app.permission.guide2;

import android.app.AppOpsManager;

/**
 * Utility class for checking "Usage access" (usage stats) permission.
 */
public final class UsageStatsPermission {
  public static int checkOp(AppOpsManager service, int uid, String packageName) {
    return service.unsafeCheckOp(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
  }
}
