/*
 * Stores exit-reminder state in the "app_exit_remind" preference file: a tried flag and a show
 * count for each type, plus the last type shown. Keys for each type join a base key, a dash and
 * the type name, as in "is_remind_type_tried-Theme".
 */
package com.selsarel.main.business.appexitremind;

import android.content.Context;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class AppExitRemindConfigHost {
    public static final String CONFIG_FILE_NAME = "app_exit_remind";

    private static final String KEY_IS_REMIND_TYPE_TRIED = "is_remind_type_tried";
    private static final String KEY_LAST_REMIND_TYPE = "last_remind_type";
    private static final String KEY_REMIND_TYPE_SHOW_TIMES = "remind_type_show_times";

    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);

    public static boolean isRemindTypeTried(Context context, AppExitRemindType remindType) {
        // A type never marked counts as not tried.
        return gConfigProxy.getValue(context, KEY_IS_REMIND_TYPE_TRIED + "-" + remindType.getName(), false);
    }

    public static void setRemindTypeTried(Context context, AppExitRemindType remindType, boolean isTried) {
        gConfigProxy.setValue(context, KEY_IS_REMIND_TYPE_TRIED + "-" + remindType.getName(), isTried);
    }

    public static AppExitRemindType getLastAppExitRemindType(Context context) {
        // A missing value is read as null, and parseFromName turns null or any unknown name into
        // None.
        String typeName = gConfigProxy.getValue(context, KEY_LAST_REMIND_TYPE, null);
        return AppExitRemindType.parseFromName(typeName);
    }

    public static void setLastAppExitRemindType(Context context, AppExitRemindType remindType) {
        gConfigProxy.setValue(context, KEY_LAST_REMIND_TYPE, remindType.getName());
    }

    public static int getRemindTimes(Context context, AppExitRemindType remindType) {
        // A type never shown has a count of zero.
        return gConfigProxy.getValue(context, KEY_REMIND_TYPE_SHOW_TIMES + "-" + remindType.getName(), 0);
    }

    public static void setRemindTimes(Context context, AppExitRemindType remindType, int showTimes) {
        gConfigProxy.setValue(context, KEY_REMIND_TYPE_SHOW_TIMES + "-" + remindType.getName(), showTimes);
    }

    /**
     * Removes every key in this preference file, including all per-type flags and counts.
     */
    public static void clear(Context context) {
        gConfigProxy.clearData(context);
    }
}
