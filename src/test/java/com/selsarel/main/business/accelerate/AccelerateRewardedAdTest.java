/*
 * Walks the rewarded-ad path of the accelerate offer from start to finish. Ads are set to fill,
 * MainActivity triggers the rewarded-ad preload, another package is registered as the handler for
 * web links, and the offer's free-accelerate button leads to SetAsDefaultActivity, whose
 * watch-video button is tapped. The result is handed back to AccelerateRemindActivity by hand with
 * receiveResult, because Robolectric does not pass results between activities it builds
 * separately. The test then checks the download controller's accelerate flag and the single
 * revenue event the AdsListener collected.
 */
package com.selsarel.main.business.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.start.Screens;
import com.google.android.gms.ads.PlaceholderAd;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsListener;
import com.velvotra.core.model.AdType;
import com.welvelix.common.track.model.AdRevenue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Ads, rewarded: the accelerate offer (opened after a large download) asks for free acceleration; the app is not the
 * phone's default browser, so the set-as-default screen offers the video; watched (the stand-in network filled by the test's
 * own call), the reward turns acceleration on, the revenue is reported for R_Accelerate and the offer closes.
 */
@RunWith(app.start.StartTestRunner.class)
public class AccelerateRewardedAdTest {
    @Test
    public void watchedRewardedVideoTurnsAccelerationOn() throws Exception {
        // Set before any ad is requested, so the preload that MainActivity starts gets an ad.
        PlaceholderAd.fillLoads(true);
        List<AdRevenue> revenues = new ArrayList<>();
        // The listener stays registered on the Ads singleton, and revenues collects every event
        // reported during the test.
        Ads.getInstance().addAdsListener(new AdsListener() {
            @Override
            public void onAdRevenue(@NonNull AdRevenue adRevenue) {
                revenues.add(adRevenue);
            }
        });
        // A static helper from another test class, called before MainActivity is built.
        com.velvotra.director.InterstitialAdControllerTest.startAsUserInEea();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> Ads.getInstance().isRewardedAdReady());
        // Another browser is the phone's default browser.
        ResolveInfo chrome = new ResolveInfo();
        chrome.activityInfo = new ActivityInfo();
        chrome.activityInfo.packageName = "com.android.chrome";
        chrome.activityInfo.name = "com.google.android.apps.chrome.Main";
        // Resolving a VIEW of an https URL now returns another package, so the package manager
        // reports that the app is not the handler for web links.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com")), chrome);

        AccelerateRemindActivity remind = Robolectric.buildActivity(AccelerateRemindActivity.class).setup().get();
        waitFor(() -> remind.getSupportFragmentManager().findFragmentByTag("AccelerateRemindFragment") != null);
        DialogFragment offer = (DialogFragment) remind.getSupportFragmentManager().findFragmentByTag("AccelerateRemindFragment");
        // Tapping and then idling runs the click handler and whatever it posts before the started
        // activities are read.
        Screens.tap(offer.requireView().findViewById(R.id.btn_free_accelerate));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult request = shadowOf(remind).getNextStartedActivityForResult();
        // Other activities may be started first. The loop skips to the request that targets
        // SetAsDefaultActivity.
        while (request != null && !SetAsDefaultActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            request = shadowOf(remind).getNextStartedActivityForResult();
        }
        assertEquals(SetAsDefaultActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built with the request's own intent, so the extras the offer passed reach the
        // set-as-default screen.
        SetAsDefaultActivity setAsDefault = Robolectric.buildActivity(SetAsDefaultActivity.class, request.intent).setup().get();
        Screens.tap(setAsDefault.findViewById(R.id.btn_watch_video));
        // The tap finishes the screen at once, with its result code and result intent already set.
        assertTrue(setAsDefault.isFinishing());
        // Delivers the captured result to remind's onActivityResult.
        shadowOf(remind).receiveResult(request.intent, shadowOf(setAsDefault).getResultCode(),
                shadowOf(setAsDefault).getResultIntent());

        // remind may need several looper turns after the reward before it finishes.
        waitFor(remind::isFinishing);
        assertTrue(DownloadTaskController.getInstance(RuntimeEnvironment.getApplication()).isAccelerateEnabled());
        // Exactly one revenue event must arrive, with type Rewarded and scene R_Accelerate.
        assertEquals(1, revenues.size());
        assertEquals(AdType.Rewarded.getName(), revenues.get(0).adType);
        assertEquals("R_Accelerate", revenues.get(0).scene);
    }

    /**
     * Tries up to 50 times. Each try advances the main looper by one second and sleeps 200 ms of
     * real time, so the wait lasts about 10 s of real time. The final assertTrue fails the test if
     * the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean());
    }
}
