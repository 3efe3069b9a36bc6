/*
 * Asks ActivityManager for up to ten historical process exit records for the given package and
 * returns them as a raw List.
 */
package app.callbacks2;

import android.app.ActivityManager;

import java.util.List;

public final class ExitReasonUtils {
    public static List getHistoricalExitReasons(ActivityManager activityManager, String packageName) {
        // Zero tells the query to skip pid matching and return records for every process of the
        // package.
        int pid = 0;
        List historicalProcessExitInfo = activityManager.getHistoricalProcessExitReasons(packageName, pid, 10);
        return historicalProcessExitInfo;
    }
}
