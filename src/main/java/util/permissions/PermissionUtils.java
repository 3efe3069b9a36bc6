/*
 * Checks whether a context holds every permission in a list, and declares a listener for
 * permission status changes and completion.
 */
package util.permissions;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... strArr) {
        if (context != null) {
            for (String permission : strArr) {
                // Any result other than 0, the granted value, ends the check with false; an empty
                // list returns true.
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false;
                }
            }
            return true;
        }
        // A null context throws rather than returning false.
        throw new IllegalArgumentException("Can't check permissions for null context");
    }

    public interface PermissionListener {
        void onStatusChanged(int i);

        void onComplete();
    }
}
