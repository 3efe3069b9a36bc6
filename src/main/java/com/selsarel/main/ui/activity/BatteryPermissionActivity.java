/*
 * Shows the battery permission dialog when the host's content is ready, and closes the host
 * activity when that dialog is dismissed. The "has_auto_shown_battery_permission_prompt" flag is
 * set the first time, but the dialog appears on every call. Portrait orientation is locked except
 * on tablets.
 */
package com.selsarel.main.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.web.DisplayUtil;
import app.prefs.SharedPreferencesHelper;
import app.media.helper.AnalyticsTracker;

public class BatteryPermissionActivity extends VDBaseDialogFragmentActivity {

    public static class BatteryPermissionDialogFragment extends com.selsarel.main.ui.fragment.dialogfragment.BatteryPermissionDialogFragment {
        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            // The host activity is finished before the dismissal is passed up, so it does not stay
            // open without its dialog.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
            super.onDismiss(dialog);
        }
    }

    @Override
    public final void onContentReady() {
        // An IllegalStateException raised while writing the flag or showing the dialog is
        // swallowed.
        try {
            SharedPreferencesHelper prefHelper = AnalyticsTracker.PREFS;
            if (!prefHelper.getBoolean(this, "has_auto_shown_battery_permission_prompt", false)) {
                prefHelper.putBoolean(this, "has_auto_shown_battery_permission_prompt", true);
            }
            BatteryPermissionDialogFragment dialogFragment = new BatteryPermissionDialogFragment();
            dialogFragment.setArguments(new Bundle());
            dialogFragment.showSafely(this, "ActivityBatteryPermissionDialogFragment");
        } catch (IllegalStateException ignored) {}
    }

    @Override
    public final boolean isPortraitLocked() {
        // Phones are locked to portrait; tablets can rotate.
        return !DisplayUtil.isTablet(this);
    }

}
