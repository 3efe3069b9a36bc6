package com.welvelix.common.appupdate;

import com.welvelix.common.appupdate.model.LatestVersionInfo;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import app.mvp.base.Presenter;

/**
 * Opened from the update notification (UpdateController.showNotification): shows the update
 * dialog for the version info passed in the intent. Without version info it just finishes.
 */
public class UpdateDialogActivity extends DialogFragmentActivity<Presenter> {
    public static final String KEY_VERSION_INFO = "version_info";

    @Override
    public void onContentReady() {
        LatestVersionInfo versionInfo = getIntent().getParcelableExtra(KEY_VERSION_INFO);
        if (versionInfo == null) {
            finish();
            return;
        }
        UpdateDialogFragment.newInstance(versionInfo).showSafely(this, "UpdateDialogFragment");
    }
}
