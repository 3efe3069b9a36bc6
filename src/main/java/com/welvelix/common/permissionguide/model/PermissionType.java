/*
 * Integer ids for each permission kind the guide knows. A source-only IntDef lets lint flag stray
 * ints where a TypeId is expected. getAllPermissionTypes builds a new array on every call, so
 * callers may change it without affecting anyone else.
 */
package com.welvelix.common.permissionguide.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PermissionType {
    @IntDef({AntiKilled, AutoStart, BackgroundRunning, BindNotification, FloatWindow, FloatWindowOnLockScreen,
        Call, UsageAccess, Accessibility, BackgroundStart, CreateShortcut, BackgroundRunningAndAutoStart, FixNotificationChannel,
        NotificationInLocking, AppAllFilesAccess})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeId {
    }

    /**
     * The ids cover 1 to 15 without gaps but are declared out of order. A new type needs its
     * constant, an IntDef entry and a place in getAllPermissionTypes, or
     * clearPermissionsCheckStatus will not reset it.
     */
    public static final int FloatWindow = 1;
    public static final int BackgroundRunning = 3;
    public static final int BindNotification = 5;
    public static final int AntiKilled = 4;
    public static final int AutoStart = 2;
    public static final int FloatWindowOnLockScreen = 6;
    public static final int Call = 7;
    public static final int UsageAccess = 8;
    public static final int Accessibility = 9;
    public static final int BackgroundStart = 10;
    public static final int CreateShortcut = 11;
    public static final int BackgroundRunningAndAutoStart = 12;
    public static final int FixNotificationChannel = 13;
    public static final int NotificationInLocking = 14;
    public static final int AppAllFilesAccess = 15;

    public static int[] getAllPermissionTypes(){
        // Lists all fifteen constants; PermissionUtil.clearPermissionsCheckStatus walks this array
        // to clear each checked flag.
        return new int[] {FloatWindow,BackgroundRunning, BindNotification, AntiKilled, AutoStart, FloatWindowOnLockScreen,
            Call, UsageAccess, Accessibility, BackgroundStart, CreateShortcut, BackgroundRunningAndAutoStart, FixNotificationChannel, NotificationInLocking
        , AppAllFilesAccess};
    }

}
