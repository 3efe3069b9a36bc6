/*
 * Persists a "checked" flag for each permission type in the preference file named by
 * CONFIG_FILE_NAME. All calls share the one ConfigProxy created when the class loads.
 */
package com.welvelix.common.permissionguide;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

/**
 * Host for getting and setting configurations only used in this library.
 */
public class PermissionConfigHost {
    private static final String CONFIG_FILE_NAME = "permission_lib";
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);

    private static final String KEY_PERMISSION_CHECKED = "permission_checked";

    public static boolean isPermissionChecked(Context context, int permissionType) {
        // The key is the prefix followed by the decimal type, so type 3 reads
        // "permission_checked3". A key that was never written reads as false.
        return gConfigProxy.getValue(context, KEY_PERMISSION_CHECKED + permissionType, false);
    }

    public static boolean setPermissionChecked(Context context, int permissionType, boolean checked) {
        // Returns whatever ConfigProxy.setValue reports for the write.
        return gConfigProxy.setValue(context, KEY_PERMISSION_CHECKED + permissionType, checked);
    }
}
