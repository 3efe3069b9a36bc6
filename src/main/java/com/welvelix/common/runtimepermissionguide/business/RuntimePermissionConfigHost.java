/*
 * Stores, for each permission group, whether the user chose to keep the permission always denied,
 * as a boolean in the config store created for CONFIG_FILE_NAME. The getter and the setter build
 * the same key from the group's name, so a value written for a group is read back for that group,
 * and a group that was never written reads as false.
 */
package com.welvelix.common.runtimepermissionguide.business;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import permissiongroup.PermissionGroup;

/**
 * 记录用户关于需要的权限的决策，目前主要用于记录用户是否勾选了 "不再提示"
 */
public class RuntimePermissionConfigHost {
    private static final String CONFIG_FILE_NAME = "runtime_permission";

    private static final String KEY_PERMISSION_CHOOSE_ALWAYS_DENIED = "choose_always_denied";

    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);

    public static boolean isPermissionChooseAlwaysDenied(Context context, PermissionGroup runtimePermissionGroup) {
        return gConfigProxy
                .getValue(context,
                        concatConfigName(runtimePermissionGroup.name),
                        false);
    }

    public static boolean setPermissionChooseAlwaysDenied(Context context, PermissionGroup runtimePermissionGroup, boolean isDeniedAlways) {
        return gConfigProxy
                .setValue(context,
                        concatConfigName(runtimePermissionGroup.name),
                        isDeniedAlways);
    }

    /**
     * Example: a group whose name is X maps to the key choose_always_denied_X. Two groups with
     * equal names would share one stored value.
     */
    private static String concatConfigName(String configName) {
        return KEY_PERMISSION_CHOOSE_ALWAYS_DENIED + "_" + configName;
    }

}
