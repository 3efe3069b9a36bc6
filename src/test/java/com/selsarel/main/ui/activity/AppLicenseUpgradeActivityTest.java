package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.start.Screens;
import com.welvelix.license.business.ThinkLicenseController;

import java.time.Duration;

import app.license.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Licence, the upgrade screen: the first launch's main screen opens it; it asks Google Play's billing client for the
 * prices, which, with no store on the device, answers that billing is unavailable: the screen says so, no price can
 * be picked, a purchase can't start and the licence stays free.
 */
@RunWith(app.start.StartTestRunner.class)
public class AppLicenseUpgradeActivityTest {
    @Test
    public void firstLaunchOpensUpgradeAndBillingAnswersUnpaid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent upgradeIntent = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (AppLicenseUpgradeActivity.class.getName().equals(next.getComponent().getClassName())) {
                upgradeIntent = next;
            }
        }
        assertNotNull("the first launch opens the upgrade screen", upgradeIntent);

        AppLicenseUpgradeActivity upgrade = Robolectric.buildActivity(AppLicenseUpgradeActivity.class, upgradeIntent).setup().get();
        for (int i = 0; i < 50 && upgrade.getSupportFragmentManager().findFragmentByTag("GPBillingUnavailableDialogFragment") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertNotNull(upgrade.getSupportFragmentManager().findFragmentByTag("GPBillingUnavailableDialogFragment"));
        assertNull(upgrade.selectedSku);
        Screens.tap(upgrade.purchaseButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertFalse(LicenseManager.getInstance().isPro());
        assertFalse(ThinkLicenseController.getInstance().isProLicense());
    }
}
