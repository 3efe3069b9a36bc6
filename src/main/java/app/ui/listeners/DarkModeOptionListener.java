/*
 * Opens the dark-mode choice dialog from the settings list with the stored mode preselected, and
 * registers a listener for the dialog's answer.
 */
package app.ui.listeners;

import android.os.Bundle;

import app.download.list.SettingsAdapter;
import com.selsarel.main.ui.activity.SettingActivity;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDarkModeDialogFragment;
import app.prefs.SharedPreferencesHelper;

public final class DarkModeOptionListener implements SettingsAdapter.ItemActionCallback {

    public final SettingActivity activity;

    public DarkModeOptionListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onItemClick() {
        SharedPreferencesHelper prefs = AnalyticsTracker.prefs;
        SettingActivity settingActivity = this.activity;
        // The stored mode is read under "dark_mode" and defaults to 3 when nothing has been saved;
        // it is handed to the dialog in its arguments under the same key.
        int darkMode = prefs.getInt(settingActivity, 3, "dark_mode");
        ChooseDarkModeDialogFragment darkModeDialog = new ChooseDarkModeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dark_mode", darkMode);
        darkModeDialog.setArguments(bundle);
        darkModeDialog.showSafely(settingActivity, "ChooseDarkModeDialogFragment");
        // The result listener is tied to the settings activity's lifecycle under "request_result";
        // registering again on a later click replaces the previous listener for that key.
        settingActivity.getSupportFragmentManager().setFragmentResultListener("request_result", settingActivity, new DarkModeResultListener(settingActivity));
    }
}
