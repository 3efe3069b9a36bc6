/*
 * Maps a stored integer setting to what happens when the screen turns off, and back, with a
 * localized label for display.
 */
package com.selsarel.common.model;

import android.content.Context;

import com.selsarel.R;

public enum ScreenOffPolicy {
    LockAgain(1),
    BackToHome(2);

    private int mValue;

    ScreenOffPolicy(int iValue) {
        mValue = iValue;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Any code other than 1 or 2, such as 0 from an unset value, falls back to LockAgain.
     */
    public static ScreenOffPolicy valueOf(int iValue) {
        switch (iValue) {
            case 1:
                return ScreenOffPolicy.LockAgain;
            case 2:
                return ScreenOffPolicy.BackToHome;
            default:
                return ScreenOffPolicy.LockAgain;
        }
    }

    public String getDesc(Context context) {
        switch (this) {
            case LockAgain:
                return context.getResources().getString(R.string.screen_off_policy_lock);
            case BackToHome:
                return context.getResources().getString(R.string.screen_off_policy_go_home);
        }

        // The switch has no default branch, so Java requires this return after it; it uses the
        // same lock label as LockAgain.
        return context.getResources().getString(R.string.screen_off_policy_lock);
    }
}
