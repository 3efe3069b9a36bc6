/*
 * Handles a settings-row click by showing the User Messaging Platform privacy options form over
 * the settings activity. A ShowFormAgainListener bound to the same activity receives the form's
 * dismissal.
 */
package app.ui.listeners;

import com.google.android.ump.UserMessagingPlatform;
import com.selsarel.main.ui.activity.SettingActivity;

import app.download.list.SettingsAdapter;
import consent.ShowFormAgainListener;

public final class PrivacyOptionsCallback implements SettingsAdapter.ItemActionCallback {

    public final SettingActivity activity;

    public PrivacyOptionsCallback(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onItemClick() {
        SettingActivity settingActivity = this.activity;
        UserMessagingPlatform.showPrivacyOptionsForm(settingActivity, new ShowFormAgainListener(settingActivity));
    }
}
