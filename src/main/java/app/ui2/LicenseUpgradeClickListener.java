/*
 * Opens the license upgrade activity from the owning browser fragment when a title bar button is
 * tapped. The button info and index are not read, so every button given this listener does the
 * same.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class LicenseUpgradeClickListener implements TitleBar.TitleButtonClickListener {

    public final BrowserFragment owner;

    public LicenseUpgradeClickListener(BrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        Logger2 logger = BrowserFragment.LOG;
        owner.startActivity(new Intent(owner.getActivity(), AppLicenseUpgradeActivity.class));
    }
}
