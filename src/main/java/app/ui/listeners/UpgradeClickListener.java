/*
 * On click, asks the license upgrade activity's presenter to restore the license, passing true.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import app.logging.Logger2;

/**
 * 升级点击监听器
 */
public final class UpgradeClickListener implements View.OnClickListener {

    public final AppLicenseUpgradeActivity activity;

    public UpgradeClickListener(AppLicenseUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppLicenseUpgradeActivity appLicenseUpgradeActivity = activity;
        Logger2 logger = AppLicenseUpgradeActivity.LOG4;
        // The presenter is fetched from the holder on each click, so whichever presenter it holds
        // at that moment is used.
        appLicenseUpgradeActivity.presenterHolder.getPresenter().restoreLicense(true);
    }
}
