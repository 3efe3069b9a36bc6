/*
 * Opens the language picker screen when the language row in the settings list is clicked, starting
 * it from the settings activity held at construction.
 */
package app.ui.listeners;

import android.content.Intent;

import app.download.list.SettingsAdapter;
import com.selsarel.main.ui.activity.ChooseLanguageActivity;
import com.selsarel.main.ui.activity.SettingActivity;

public final class ChooseLanguageOptionListener implements SettingsAdapter.ItemActionCallback {

    public final SettingActivity activity;

    public ChooseLanguageOptionListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onItemClick() {
        SettingActivity settingActivity = this.activity;
        settingActivity.startActivity(new Intent(settingActivity, ChooseLanguageActivity.class));
    }
}
