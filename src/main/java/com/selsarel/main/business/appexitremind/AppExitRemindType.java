/*
 * Lists the exit-reminder types, each with a string name that is used in preference keys and
 * returned by toString. parseFromName maps a stored name back to its type and falls back to None
 * for anything else.
 */
package com.selsarel.main.business.appexitremind;

import androidx.annotation.NonNull;

public enum AppExitRemindType {
    None("None"),
    DarkMode("DarkMode"),
    Theme("Theme"),
    FolderLock("FolderLock"),
    IconDisguise("IconDisguise"),
    FakePassword("FakePassword"),
    BreakInAlert("BreakInAlert"),
    RandomKeyboard("RandomKeyboard"),
    UnlockWithFingerprint("UnlockWithFingerprint"),
    UnlockWithPattern("UnlockWithPattern");

    private String mName;
    AppExitRemindType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Matching is exact and case-sensitive; null or an unknown name returns None.
     */
    public static AppExitRemindType parseFromName(String name) {
        for (AppExitRemindType remindType: AppExitRemindType.values()) {
            if (remindType.getName().equals(name)) {
                return remindType;
            }
        }

        return None;
    }

    @NonNull
    @Override
    public String toString() {
        return mName;
    }
}
