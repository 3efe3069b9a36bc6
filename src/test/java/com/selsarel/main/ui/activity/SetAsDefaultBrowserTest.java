/*
 * Drives the accelerate offer through the default-browser request under Robolectric. A fake
 * resolver entry first makes another package the handler for web links. The offer's button must
 * then start SetAsDefaultActivity for a result, and that screen's button must start a system role
 * request for the browser role. The test then removes the other handler, feeds RESULT_OK back to
 * the set-as-default screen, and relays that screen's own result code and intent to the offer
 * activity. That activity must then switch acceleration on in DownloadTaskController and finish.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import app.start.Screens;
import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.business.download.business.DownloadTaskController;

import java.time.Duration;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Set as default browser: from the accelerate offer, the set-as-default screen asks the system for the browser role;
 * once granted (links then open in this app), acceleration is turned on and the offer closes.
 */
@RunWith(app.start.StartTestRunner.class)
public class SetAsDefaultBrowserTest {
    @Test
    public void grantedBrowserRoleTurnsAccelerationOn() throws Exception {
        // Another browser opens links.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com"));
        // A resolver entry for another package, registered for the same VIEW intent, so link
        // resolution sees a handler other than this app before the role is granted.
        ResolveInfo chrome = new ResolveInfo();
        chrome.activityInfo = new ActivityInfo();
        chrome.activityInfo.packageName = "com.android.chrome";
        chrome.activityInfo.name = "com.google.android.apps.chrome.Main";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addResolveInfoForIntent(link, chrome);

        AccelerateRemindActivity remind = Robolectric.buildActivity(AccelerateRemindActivity.class).setup().get();
        idle();
        // The offer is looked up by the tag it was shown under; the cast fails if that tag holds
        // anything but a DialogFragment.
        DialogFragment offer = (DialogFragment) remind.getSupportFragmentManager().findFragmentByTag("AccelerateRemindFragment");
        Screens.tap(offer.requireView().findViewById(R.id.btn_free_accelerate));
        idle();
        ShadowActivity.IntentForResult request = shadowOf(remind).getNextStartedActivityForResult();
        // The offer activity may start other screens for a result first, so queued requests are
        // skipped until one targets SetAsDefaultActivity; if none does, request ends null and the
        // next line throws.
        while (request != null && !SetAsDefaultActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            request = shadowOf(remind).getNextStartedActivityForResult();
        }
        // Built from the request's own intent so the screen gets exactly the extras the offer
        // passed.
        SetAsDefaultActivity setAsDefault = Robolectric.buildActivity(SetAsDefaultActivity.class, request.intent).setup().get();

        Screens.tap(setAsDefault.findViewById(R.id.btn_set_as_default));
        ShadowActivity.IntentForResult roleRequest = shadowOf(setAsDefault).getNextStartedActivityForResult();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, roleRequest.intent.getAction());
        assertEquals(RoleManager.ROLE_BROWSER, roleRequest.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));

        // The user grants the role: links now open in this app (DetectByShareActivity's filter).
        packages.removeResolveInfosForIntent(link, "com.android.chrome");
        // The result is delivered only after the other handler is removed, so the state the screen
        // sees on return matches a granted role.
        shadowOf(setAsDefault).receiveResult(roleRequest.intent, Activity.RESULT_OK, null);
        assertTrue(setAsDefault.isFinishing());
        // Results are relayed by hand, since Robolectric does not pass results between activities
        // built separately; idling then lets the offer's posted work run before the checks.
        shadowOf(remind).receiveResult(request.intent, shadowOf(setAsDefault).getResultCode(), shadowOf(setAsDefault).getResultIntent());
        idle();
        assertTrue(DownloadTaskController.getInstance(remind).isAccelerateEnabled());
        assertTrue(remind.isFinishing());
    }

    /**
     * Runs main-looper tasks due within the next second of fake clock time, delayed posts
     * included, without waiting in real time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
