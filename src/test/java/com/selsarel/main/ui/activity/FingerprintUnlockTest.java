/*
 * Covers fingerprint unlock for the vault on a device with one enrolled fingerprint. The shadow
 * fingerprint manager is prepared before any activity exists. A PIN is set in
 * PasscodeLockActivity, and its security step is finished with an email. That step's result is
 * handed back by hand, which brings up the fingerprint offer. Accepting the offer and a successful
 * touch must turn the setting on. A second lock activity started without extras must then close
 * with RESULT_OK after one more successful touch.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.start.Screens;
import com.selsarel.main.business.ConfigHost;

import app.start.StartTestRunner;

import java.time.Duration;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Vault fingerprint: on a phone with an enrolled fingerprint, setting the PIN offers fingerprint unlock, turned on by a
 * verified touch; the lock screen then opens the vault on a touch.
 */
@RunWith(StartTestRunner.class)
public class FingerprintUnlockTest {

    @Test
    public void pinSetupTurnsOnFingerprintThenATouchUnlocks() throws Exception {
        // AndroidKeyStoreStandIn.install() runs first, before any activity is built.
        AndroidKeyStoreStandIn.install();
        // The fingerprint feature flag, detected hardware and one enrolled fingerprint are all set
        // before the lock activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager manager = RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class);
        ShadowFingerprintManager fingerprints = Shadow.extract(manager);
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        Intent setup = new Intent().putExtra("type", PasscodeLockActivity.LockActionType.Setup.getValue());
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, setup).setup().get();
        EditText entry = lock.findViewById(R.id.passwordEntry);
        // The same PIN is set twice; the test relies on the entry acting on each change, the
        // second being the confirmation that leads to the security step.
        entry.setText("2468");
        entry.setText("2468");
        // The security step is started as an intent, and the test builds that activity from it.
        Intent securityIntent = shadowOf(lock).getNextStartedActivity();
        SetSecurityActivity security = Robolectric.buildActivity(SetSecurityActivity.class, securityIntent).setup().get();
        ((EditText) security.findViewById(R.id.et_email)).setText("owner@example.com");
        security.onFinishClicked();
        // Waits up to 50 passes of 50 ms for the security step to finish after its finish action.
        for (int i = 0; i < 50 && !security.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric does not pass results between separately built activities, so the security
        // step's result code is delivered to the lock by hand, with no data.
        shadowOf(lock).receiveResult(securityIntent, shadowOf(security).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment offer = (DialogFragment) lock.getSupportFragmentManager()
                .findFragmentByTag("SetFingerprintVerificationDialogFragment");
        // Accepting the offer starts fingerprint verification; authenticationSucceeds() then
        // reports a successful touch to the listener the app registered.
        Screens.tap(offer.requireView().findViewById(R.id.ok_btn));
        shadowOf(Looper.getMainLooper()).idle();
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfigHost.getFingerPrintUnlockEnabled(lock));
        assertTrue(lock.isFinishing());

        // Built without extras, the lock activity is expected to verify rather than set up; 300 ms
        // of idling lets it start listening for a touch before one is reported.
        PasscodeLockActivity verify = Robolectric.buildActivity(PasscodeLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }
}
