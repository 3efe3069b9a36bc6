/*
 * Opens the license upgrade screen when a settings item's action fires, starting it from the
 * setting activity.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.SettingActivity;

import app.download.list.SettingsAdapter;

public final class UpgradeNavigationCallback implements SettingsAdapter.ItemActionCallback {
    public final SettingActivity settingActivity;

    public UpgradeNavigationCallback(SettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public final void onItemClick() {
        // The activity serves as the Context both to build the explicit intent and to start it.
        Context context = this.settingActivity;
        context.startActivity(new Intent(context, AppLicenseUpgradeActivity.class));
    }
}
