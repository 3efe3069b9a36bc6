package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.PlaceholderAd;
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
 * Ads, app-open on cold start: after a first launch (the main screen counts it and starts the ads, which the test's
 * own call to the stand-in network makes fill), the next start's landing screen shows the app-open ad for its scene
 * and reports the ad's revenue.
 */
@RunWith(app.start.StartTestRunner.class)
public class LandingAppOpenAdTest {
    @Test
    public void secondColdStartShowsAppOpenAd() throws Exception {
        PlaceholderAd.fillLoads(true);
        List<String> shownScenes = new ArrayList<>();
        List<AdRevenue> revenues = new ArrayList<>();
        Ads.getInstance().addAdsListener(new AdsListener() {
            @Override
            public void onAdShowed(@NonNull AdType adType, @NonNull String scene, @NonNull String adUnitId) {
                shownScenes.add(adType.getName() + ":" + scene);
            }

            @Override
            public void onAdRevenue(@NonNull AdRevenue adRevenue) {
                revenues.add(adRevenue);
            }
        });
        ActivityController<MainActivity> firstLaunch = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Ads.getInstance().isAppOpenAdReady());
        firstLaunch.pause().stop().destroy();

        Robolectric.buildActivity(LandingActivity.class).setup();
        waitFor(() -> !revenues.isEmpty());
        assertEquals(AdType.AppOpen.getName() + ":O_AppStart", shownScenes.get(0));
        assertEquals(AdType.AppOpen.getName(), revenues.get(0).adType);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean());
    }
}
