package com.velvotra.core.ump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.selsarel.main.ui.activity.LandingActivity;
import com.velvotra.core.Ads;
import com.velvotra.director.VelvoTraDirector;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Ads, UMP consent before ads: on a cold start in the EEA (the SIM's country) the landing screen asks UMP for consent;
 * the stand-in reports it as not required, the status is cached and only then do the ads start loading.
 */
@RunWith(app.start.StartTestRunner.class)
public class AdsUmpTest {
    @Test
    public void consentNotRequiredInEeaLetsAdsLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        for (int i = 0; i < 50 && !(VelvoTraDirector.canRequestAdsByUmp() && Ads.getInstance().isInitialized()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertTrue(VelvoTraDirector.canRequestAdsByUmp());
        assertEquals(UmpConsentStatus.NotRequired, AdsUmp.getConsentStatus(landing));
        assertEquals(UmpConsentStatus.NotRequired, UmpConfigHost.getLastConsentStatus(landing));
        assertTrue(Ads.getInstance().isInitialized());
    }

    /** A UK SIM reports the ISO code "gb", not "uk"; Norway and Liechtenstein are in the EEA too. */
    @Test
    public void ukNorwayAndLiechtensteinSimsCountAsEea() {
        Application app = RuntimeEnvironment.getApplication();
        for (String iso : new String[]{"gb", "no", "li"}) {
            shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(iso);
            assertTrue(iso, AdsUmp.isEEAUserBySim(app));
        }
    }
}
