/*
 * Starts a purchase of the currently selected product when the upgrade button is clicked; with no
 * product selected, the click does nothing.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;

public final class LicenseUpgradeClickListener implements View.OnClickListener {

    public final AppLicenseUpgradeActivity activity;

    public LicenseUpgradeClickListener(AppLicenseUpgradeActivity appLicenseUpgradeActivity) {
        this.activity = appLicenseUpgradeActivity;
    }

    @Override
    public final void onClick(View view) {
        AppLicenseUpgradeActivity appLicenseUpgradeActivity = this.activity;
        if (appLicenseUpgradeActivity.selectedSku != null) {
            // The SKU is read from the activity at click time, so the purchase uses the selection
            // current at that moment.
            appLicenseUpgradeActivity.presenterHolder.getPresenter().purchase(this.activity.selectedSku);
        }
    }
}
