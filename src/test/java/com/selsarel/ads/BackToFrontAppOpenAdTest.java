/*
 * Sends the main screen to the background and back, then follows the app-open ad that the return
 * brings up. The ad has to be ready first, the launch's started activities are cleared, and 31 s
 * pass before the screen leaves. On return the test finds the landing screen's intent among the
 * started activities, builds that activity itself, and waits on the looper for its revenue report
 * and for it to finish. waitFor advances the clock in 1 s steps and fails if the condition never
 * holds.
 */
package com.selsarel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
import org.robolectric.android.controller.ActivityController;

/**
 * Ads, back to front: the main screen goes to the background and comes back; the app opens its back-to-front
 * landing screen, which shows the app-open ad (the stand-in network filled by the test's own call) for
 * O_AppBackToFront, reports its revenue and closes.
 */
@RunWith(app.start.StartTestRunner.class)
public class BackToFrontAppOpenAdTest {
    @Test
    public void returningToTheAppShowsTheAppOpenAd() throws Exception {
        // Makes the placeholder ad loads fill, so an app-open ad can become ready.
        PlaceholderAd.fillLoads(true);
        List<AdRevenue> revenues = new ArrayList<>();
        // Records every revenue report in order; only the first is checked.
        Ads.getInstance().addAdsListener(new AdsListener() {
            @Override
            public void onAdRevenue(@NonNull AdRevenue adRevenue) {
                revenues.add(adRevenue);
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Ads.getInstance().isAppOpenAdReady());
        // Drops the activities started during launch, so the search below sees only those started
        // on return.
        shadowOf(main.get()).clearNextStartedActivities();
        // The first launch's permission request skips the next return within 30 s; the user comes back later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        // Three seconds in the background, then back to the front.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent landing = shadowOf(main.get()).getNextStartedActivity();
        // Other activities may start on return, so entries are skipped until the landing screen;
        // the loop ends at null if it never started.
        while (landing != null && !BackToFrontLandingActivity.class.getName().equals(landing.getComponent().getClassName())) {
            landing = shadowOf(main.get()).getNextStartedActivity();
        }
        assertNotNull("returning to the app opens the back-to-front landing screen", landing);

        BackToFrontLandingActivity ad = Robolectric.buildActivity(BackToFrontLandingActivity.class, landing).setup().get();
        waitFor(() -> !revenues.isEmpty());
        assertEquals(AdType.AppOpen.getName(), revenues.get(0).adType);
        assertEquals("O_AppBackToFront", revenues.get(0).scene);
        // The landing screen is expected to finish itself after showing the ad.
        waitFor(ad::isFinishing);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 50 rounds, each 1 s of looper time and 200 ms of real sleep, then fails if the
        // condition is still false.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean());
    }
}
