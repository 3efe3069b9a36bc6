package com.velvotra.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.PlaceholderAd;
import com.selsarel.main.ui.activity.MainActivity;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsListener;
import com.velvotra.core.model.AdType;
import com.welvelix.common.track.model.AdRevenue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Ads, interstitial: the main screen starts the ads; once the ad network fills (the test's own call to the stand-in),
 * the app's interstitial controller shows the ad for a scene, it closes, and its paid event is reported as revenue.
 */
@RunWith(app.start.StartTestRunner.class)
public class InterstitialAdControllerTest {
    @Test
    public void filledInterstitialShowsClosesAndReportsRevenue() throws Exception {
        PlaceholderAd.fillLoads(true);
        startAsUserInEea();
        List<AdRevenue> revenues = new ArrayList<>();
        Ads.getInstance().addAdsListener(new AdsListener() {
            @Override
            public void onAdRevenue(@NonNull AdRevenue adRevenue) {
                revenues.add(adRevenue);
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Ads.getInstance().isInterstitialAdReady());

        boolean[] shownAndClosed = new boolean[2];
        InterstitialAdController.getInstance().showAd(main, "I_OpenFile", new InterstitialAdController.ShowAdCallback() {
            @Override
            public void onAdShown() {
                shownAndClosed[0] = true;
            }

            @Override
            public void onAdClosed() {
                shownAndClosed[1] = true;
            }
        });
        waitFor(() -> shownAndClosed[1]);
        assertTrue(shownAndClosed[0]);
        assertEquals(1, revenues.size());
        assertEquals(AdType.Interstitial.getName(), revenues.get(0).adType);
        assertEquals("I_OpenFile", revenues.get(0).scene);
    }

    /**
     * A SIM from the EEA: the ads then start loading only once the consent step has handed them the main screen, which
     * the full-screen loads need. Elsewhere the ads start loading when the remote config is ready, and a load made before
     * the screen's advertising id lookup (a background thread, real time) is dropped; the stand-in network starts at once
     * on the test's clock, which a loaded machine's slow lookup let run ahead.
     */
    public static void startAsUserInEea() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("de");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The ads start on background threads (advertising id, SDK set-up): real time, longer on a loaded machine.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean());
    }
}
