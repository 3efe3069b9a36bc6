package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.PlaceholderAd;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsListener;
import com.welvelix.common.track.model.AdRevenue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.license.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Ads, banner, and no ads only with a licence: with the free licence (the only one a test can hold: the licence
 * check is left in force), the browser's tab manager shows its bottom banner once the stand-in network fills (the
 * test's own call), and the banner's paid event is reported as revenue for its scene.
 */
@RunWith(app.start.StartTestRunner.class)
public class WebBrowserManageTabBannerTest {
    @Test
    public void freeLicenceShowsTheBottomBanner() throws Exception {
        PlaceholderAd.fillLoads(true);
        List<AdRevenue> revenues = new ArrayList<>();
        Ads.getInstance().addAdsListener(new AdsListener() {
            @Override
            public void onAdRevenue(@NonNull AdRevenue adRevenue) {
                revenues.add(adRevenue);
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(LicenseManager.getInstance().isDefaultLicensed());

        WebBrowserManageTabActivity tabs = Robolectric.buildActivity(WebBrowserManageTabActivity.class).setup().get();
        for (int i = 0; i < 50 && revenues.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertEquals(1, revenues.size());
        assertEquals("Banner", revenues.get(0).adType);
        assertEquals("B_BrowserTabManagerBottom", revenues.get(0).scene);
        assertTrue(tabs.adContainer.getChildAt(tabs.adContainer.getChildCount() - 1) instanceof AdView);
    }
}
