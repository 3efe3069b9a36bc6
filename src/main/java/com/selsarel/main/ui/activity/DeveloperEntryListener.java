/*
 * Handles a tap on the developer settings row by checking the "developer_door_opened" preference.
 * If it is set, DeveloperActivity opens directly; otherwise the confirmation dialog fragment is
 * shown, so the developer screen is reached straight away only once that flag has been set.
 */
package com.selsarel.main.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.selsarel.common.ui.DeveloperActivity;

import app.download.list.SettingsAdapter;

import app.media.helper.AnalyticsTracker;

public final class DeveloperEntryListener implements SettingsAdapter.ItemActionCallback {

    public final SettingActivity activity;

    public DeveloperEntryListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onItemClick() {
        SettingActivity settingActivity = this.activity;
        Context applicationContext = settingActivity.getApplicationContext();
        // The default is false, so a missing preference takes the confirmation-dialog path.
        boolean doorOpened = AnalyticsTracker.prefs.getBoolean(applicationContext, "developer_door_opened", false);
        if (doorOpened) {
            settingActivity.startActivity(new Intent(settingActivity, DeveloperActivity.class));
        } else {
            new SettingActivity.DeveloperSettingFragment().show(settingActivity.getSupportFragmentManager(), "developerPanelConfirmDialog");
        }
    }
}
