/*
 * Handles a tap on the passcode lock row: it calls markBackToFrontAppOpenAdSkipOnce on the ad
 * manager, then opens PasscodeLockActivity with type 1.
 */
package com.selsarel.main.ui.activity;

import android.content.Intent;

import ads2.AdsManager;

import app.download.list.SettingsAdapter;

public final class LockPasscodeListener implements SettingsAdapter.ItemActionCallback {
    public final SettingActivity activity;

    public LockPasscodeListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onItemClick() {
        AdsManager.getInstance().getClass();
        AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
        Intent intent = new Intent(this.activity, PasscodeLockActivity.class);
        intent.putExtra("type", 1);
        // The result returns to SettingActivity under request code 101.
        this.activity.startActivityForResult(intent, 101);
    }
}
