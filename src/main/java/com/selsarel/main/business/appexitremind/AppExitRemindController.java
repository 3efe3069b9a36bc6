/*
 * Chooses which exit reminder to show next by rotating through a fixed order after the last shown
 * type. It skips types that are marked tried or already shown three times, and returns None once
 * every type is used up. All state is read and written through AppExitRemindConfigHost, and the
 * singleton keeps the application context.
 */
package com.selsarel.main.business.appexitremind;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppExitRemindController {
    @SuppressLint("StaticFieldLeak")
    private static AppExitRemindController gInstance;

    /**
     * A type with a show count of 0, 1 or 2 can still be shown.
     */
    private static final int MAX_REMIND_TIMES_OF_EACH_TYPE = 3;

    private Context mAppContext;

    /**
     * Rotation order; None and FolderLock are not included, so they are never picked.
     */
    private static final AppExitRemindType[] REMIND_TYPES = new AppExitRemindType[] {
            AppExitRemindType.DarkMode,
            AppExitRemindType.Theme,
            AppExitRemindType.UnlockWithPattern,
            AppExitRemindType.UnlockWithFingerprint,
            AppExitRemindType.RandomKeyboard,
            AppExitRemindType.IconDisguise,
            AppExitRemindType.FakePassword,
            AppExitRemindType.BreakInAlert
    };

    public static AppExitRemindController getInstance(Context context) {
        if (gInstance == null) {
            synchronized (AppExitRemindController.class) {
                if (gInstance == null) {
                    gInstance = new AppExitRemindController(context);
                }
            }
        }
        return gInstance;
    }

    private AppExitRemindController(Context context) {
        // The singleton keeps the application-wide context rather than the caller's context.
        mAppContext = context.getApplicationContext();
    }

    public AppExitRemindType getAppExitRemindTypeToShow() {
        AppExitRemindType lastExitType = AppExitRemindConfigHost.getLastAppExitRemindType(mAppContext);
        if (lastExitType == null) {
            return REMIND_TYPES[0];
        }

        final int remindTypeCount = REMIND_TYPES.length;
        int lastTypeIndex = -1;
        // Types in the array are distinct, so at most one index matches and the missing break
        // changes nothing.
        for (int i = 0; i < remindTypeCount; i++) {
            if (lastExitType == REMIND_TYPES[i]) {
                lastTypeIndex = i;
            }
        }

        // A stored type outside the rotation, such as None, makes the search start from the first
        // entry.
        if (lastTypeIndex == -1) {
            // The last app exit remind type is not in the list, find the first one that can be shown
            for (AppExitRemindType remindType: REMIND_TYPES) {
                if (shouldRemind(remindType)) {
                    return remindType;
                }
            }
        } else {
            // Find the next remind type after the last one, wrapping around
            for (int i = 0; i < remindTypeCount; i++) {
                // The search starts just after the last type and wraps around, so the last type is
                // checked last; with Theme at index 1, indexes 2 to 7 are checked, then 0, then 1.
                int index = (lastTypeIndex + i + 1) % remindTypeCount;
                AppExitRemindType remindType = REMIND_TYPES[index];
                if (shouldRemind(remindType)) {
                    return remindType;
                }
            }
        }

        // Returned when every type in the rotation is tried or has hit its limit.
        return AppExitRemindType.None;
    }

    private boolean shouldRemind(AppExitRemindType remindType) {
        if (AppExitRemindConfigHost.isRemindTypeTried(mAppContext, remindType)) {
            return false;
        }

        int remindTimes = AppExitRemindConfigHost.getRemindTimes(mAppContext, remindType);
        return remindTimes < MAX_REMIND_TIMES_OF_EACH_TYPE;
    }

    public void markRemindTypeTried(AppExitRemindType remindType) {
        AppExitRemindConfigHost.setRemindTypeTried(mAppContext, remindType, true);
    }

    public boolean isRemindTypeTried(AppExitRemindType remindType) {
        return AppExitRemindConfigHost.isRemindTypeTried(mAppContext, remindType);
    }
}
