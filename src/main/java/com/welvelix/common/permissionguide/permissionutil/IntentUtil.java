/*
 * Resolves an Intent through the package manager to tell whether any activity would handle it and,
 * if one would, which package that activity belongs to.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.Nullable;

public class IntentUtil {
    /**
     * 判断某个 Intent 是否可用。
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach.
        ResolveInfo result = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return result != null;
    }

    @Nullable
    public static String queryTargetActivityPackageName(Context context, Intent intent) {
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Returns null when nothing resolves or when the match has no activityInfo.
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo.packageName;
        } else {
            return null;
        }
    }
}
