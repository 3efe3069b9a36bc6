/*
 * Drives the vault screen through a trip to the background and back under Robolectric, checking
 * the lock state at each step. The test enables the lock and marks the app unlocked, opens the
 * vault, stops it, then restarts it and scans the activities it started for the passcode screen.
 * Every check reads LockController through getInstance(), so one unlocked flag is shared across
 * the whole sequence.
 */
package com.selsarel.common.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;

import java.time.Duration;

import app.start.StartTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Vault: an unlocked vault locks again when the app goes to the background, and asks for the PIN on its return. */
@RunWith(StartTestRunner.class)
public class LockControllerTest {

    @Test
    public void vaultAsksForPinAgainAfterTheAppWasInTheBackground() {
        Application app = RuntimeEnvironment.getApplication();
        // Both setup calls run before the activity is built, so the vault opens already enabled
        // and unlocked, which the first assertion confirms.
        ConfigHost.setLockEnabled(app, true);
        LockController.getInstance().markUnlocked(app);

        ActivityController<OnePlayerVaultActivity> vault = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(LockController.getInstance().isUnlocked(app));
        // Drops the activities started during setup, so the scan below sees only those started
        // after the return to the foreground.
        shadowOf(vault.get()).clearNextStartedActivities();

        vault.pause().stop();
        // Three seconds of main-looper time run the work that stopping the activity posted before
        // the lock state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(LockController.getInstance().isUnlocked(app));

        vault.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The back-to-front ad screen may start too; the lock screen is among the started ones.
        Intent lock = shadowOf(vault.get()).getNextStartedActivity();
        // Skips started intents until one targets PasscodeLockActivity, taking them in the order
        // they were started.
        while (lock != null && !PasscodeLockActivity.class.getName().equals(lock.getComponent().getClassName())) {
            lock = shadowOf(vault.get()).getNextStartedActivity();
        }
        assertEquals(PasscodeLockActivity.class.getName(), lock.getComponent().getClassName());
        // The -1 default means a missing "type" extra fails the check instead of matching Verify's
        // value.
        assertEquals(PasscodeLockActivity.LockActionType.Verify.getValue(), lock.getIntExtra("type", -1));
    }
}
