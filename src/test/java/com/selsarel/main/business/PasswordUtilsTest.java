/*
 * Covers PasswordUtils' stored passcode and its failed-attempt lockout deadline under Robolectric.
 * The first test saves a passcode through an instance and checks it through the static
 * checkPassword with the same context, so both reach the same stored value. The second test moves
 * the system clock with ShadowSystemClock to show that the deadline reads as 0 once it has passed
 * or after it is cleared.
 */
package com.selsarel.main.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvelix.common.ThinkApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** Vault: the passcode that locks the vault is kept as a hash, and wrong tries lock it out for a while. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThinkApplication.class)
public class PasswordUtilsTest {

    /**
     * One application context serves both the instance calls and the static calls in each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedPasscodeOpensTheVaultAndOthersDoNot() {
        PasswordUtils passwordUtils = new PasswordUtils(context);
        assertFalse(passwordUtils.doesPasswordExist());
        // An empty passcode is refused with false. Only the save of "1357" below makes
        // doesPasswordExist true.
        assertFalse(passwordUtils.savePassword(""));
        assertTrue(passwordUtils.savePassword("1357"));
        assertTrue(passwordUtils.doesPasswordExist());
        assertTrue(PasswordUtils.checkPassword(context, "1357"));
        // Changing one digit is enough to fail the check.
        assertFalse(PasswordUtils.checkPassword(context, "1358"));
    }

    @Test
    public void lockoutLastsUntilItsDeadlineOrIsCleared() {
        PasswordUtils passwordUtils = new PasswordUtils(context);
        // With no lockout set, the getter reports 0, the same value it gives for an expired
        // deadline.
        assertEquals(0L, passwordUtils.getLockoutAttemptDeadline());
        long deadline = passwordUtils.setLockoutAttemptDeadline();
        assertEquals(deadline, passwordUtils.getLockoutAttemptDeadline());
        // Whatever the timeout is, this puts the clock one millisecond past the deadline just
        // returned.
        ShadowSystemClock.advanceBy(Duration.ofMillis(PasswordUtils.FAILED_ATTEMPT_TIMEOUT_MS + 1));
        assertEquals(0L, passwordUtils.getLockoutAttemptDeadline());
        passwordUtils.setLockoutAttemptDeadline();
        passwordUtils.clearLockoutAttemptDeadline();
        // One millisecond later a fresh deadline would still lie ahead, so the 0 here comes from
        // the clear and not from expiry.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals(0L, passwordUtils.getLockoutAttemptDeadline());
    }
}
