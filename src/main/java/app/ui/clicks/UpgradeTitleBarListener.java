package app.ui.clicks;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.license.ui.activity.DemoLicenseUpgradeActivity;

import app.logging.Logger2;

/**
 * Title bar button listener of the demo upgrade activity.
 * It asks the activity's presenter to refresh.
 */
public final class UpgradeTitleBarListener implements TitleBar.TitleButtonClickListener {
    
    /**
     * The DemoLicenseUpgradeActivity whose presenter is asked to refresh.
     */
    public final DemoLicenseUpgradeActivity activity;

    /**
     * Creates a new instance of the UpgradeTitleBarListener.
     *
     * @param upgradeActivity the DemoLicenseUpgradeActivity instance to be updated
     */
    public UpgradeTitleBarListener(DemoLicenseUpgradeActivity upgradeActivity) {
        this.activity = upgradeActivity;
    }

    /**
     * Asks the activity's presenter to restore purchases when the title bar button is clicked.
     *
     * @param view the view that was interacted with (unused in this method)
     * @param item the title bar item that was selected (unused in this method)
     */
    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo item, int buttonIndex) {
        Logger2 LOG25 = DemoLicenseUpgradeActivity.LOG25;
        final DemoLicenseUpgradeActivity activity = this.activity;
        // Both view and button are ignored; the one title button restores earlier purchases, as
        // BaseLicenseUpgradeActivity's result launcher does.
        activity.presenterHolder.getPresenter().restoreLicense(true);
    }
}
