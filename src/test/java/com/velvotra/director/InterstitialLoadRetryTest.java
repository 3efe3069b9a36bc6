package com.velvotra.director;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.PlaceholderAd;
import com.selsarel.main.ui.activity.MainActivity;
import com.velvotra.core.Ads;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Ads, load retry: the main screen starts the ads while the ad network fills nothing, so the interstitial's load
 * fails; its retry (AdRetryHelper, on the clock) loads it again once the network fills (the test's own call).
 */
@RunWith(app.start.StartTestRunner.class)
public class InterstitialLoadRetryTest {
    @Test
    public void failedInterstitialLoadIsRetriedAndFills() throws Exception {
        InterstitialAdControllerTest.startAsUserInEea();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(5);
        assertFalse(Ads.getInstance().isInterstitialAdReady());

        PlaceholderAd.fillLoads(true);
        for (int i = 0; i < 200 && !Ads.getInstance().isInterstitialAdReady(); i++) { // as long as a slow machine needs
            idle(1);
            Thread.sleep(100);
        }
        assertTrue(Ads.getInstance().isInterstitialAdReady());
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }
}
