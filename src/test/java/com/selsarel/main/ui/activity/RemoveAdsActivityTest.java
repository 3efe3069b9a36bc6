/*
 * Follows the interstitial path from MainActivity into RemoveAdsActivity and on to
 * AppLicenseUpgradeActivity under Robolectric. The stored show count is set to five before the ad
 * is shown, so closing it raises the count to six, the point at which the offer screen is expected
 * to start. The sheet's upgrade button is then tapped, and the test checks which screen starts
 * next.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import app.start.Screens;
import com.google.android.gms.ads.PlaceholderAd;
import com.selsarel.main.business.ConfigHost;
import com.velvotra.core.Ads;
import com.velvotra.director.InterstitialAdController;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Remove ads: with the free licence, the sixth interstitial closed (five counted before) opens the remove-ads offer;
 * its upgrade button opens the licence upgrade screen and the offer closes.
 */
@RunWith(app.start.StartTestRunner.class)
public class RemoveAdsActivityTest {
    @Test
    public void sixthInterstitialOffersRemovingAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Five shows already counted, so the close below is the sixth.
        ConfigHost.setInterstitialShowCount(app, 5);
        PlaceholderAd.fillLoads(true);
        com.velvotra.director.InterstitialAdControllerTest.startAsUserInEea();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad becomes ready only after background work, so readiness is polled rather than
        // assumed after setup.
        waitFor(() -> Ads.getInstance().isInterstitialAdReady());

        // A one-element array lets the anonymous callback set a flag that the test then reads.
        boolean[] closed = new boolean[1];
        InterstitialAdController.getInstance().showAd(main, "I_OpenFile", new InterstitialAdController.ShowAdCallback() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClosed() {
                closed[0] = true;
            }
        });
        waitFor(() -> closed[0]);
        assertEquals(6, ConfigHost.getInterstitialShowCount(app));

        Intent offer = null;
        // Reads every started activity from the application shadow and keeps the last
        // RemoveAdsActivity among them, skipping any other screen the ad flow started.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (RemoveAdsActivity.class.getName().equals(next.getComponent().getClassName())) {
                offer = next;
            }
        }
        assertNotNull("the sixth interstitial opens the remove-ads offer", offer);

        RemoveAdsActivity removeAds = Robolectric.buildActivity(RemoveAdsActivity.class, offer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) removeAds.getSupportFragmentManager().findFragmentByTag("RemoveAdsBottomSheetDialogFragment");
        assertNotNull(sheet);
        // Tapping upgrade is expected to start the licence upgrade screen and finish the offer
        // activity.
        Screens.tap(sheet.getDialog().findViewById(R.id.btn_upgrade));
        shadowOf(Looper.getMainLooper()).idle();

        Intent upgrade = shadowOf(removeAds).getNextStartedActivity();
        assertEquals(AppLicenseUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertTrue(removeAds.isFinishing());
    }

    /**
     * Waits up to sixty seconds of real time; each pass runs one second of main-looper time, then
     * sleeps 200 ms so background threads can progress, and the final assertion fails on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The ads start on background threads (advertising id, SDK set-up): real time, longer on a loaded machine.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean());
    }
}
