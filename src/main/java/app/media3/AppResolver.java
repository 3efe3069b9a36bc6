package app.media3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.logging.Logger2;

/**
 * Finds out whether another app is installed and starts it by package name.
 */
public final class AppResolver {
    public static final Logger2 logger = Logger2.createLogger(AppResolver.class);

    /** True when a package with this name is installed; false for an empty name. */
    public static boolean isInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher activity; false when it has none or it can't be started. */
    public static boolean launch(Context context, String packageName) {
        Intent intent = TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            logger.w("No launch intent for " + packageName, null);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            logger.e("Failed to launch " + packageName, e);
            return false;
        }
    }
}
