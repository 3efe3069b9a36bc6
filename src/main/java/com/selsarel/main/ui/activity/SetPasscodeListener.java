/*
 * Opens PasscodeLockActivity with type 2 when the set-passcode row is tapped, without requesting a
 * result and without touching the ad manager.
 */
package com.selsarel.main.ui.activity;

import android.content.Intent;

import app.download.list.SettingsAdapter;

public final class SetPasscodeListener implements SettingsAdapter.ItemActionCallback {
    public final SettingActivity activity;

    public SetPasscodeListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onItemClick() {
        Intent intent = new Intent(this.activity, PasscodeLockActivity.class);
        intent.putExtra("type", 2);
        this.activity.startActivity(intent);
    }
}
