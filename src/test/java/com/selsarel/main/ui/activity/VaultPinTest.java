/*
 * Follows the vault lock from setup through use, building each screen from the intent the previous
 * one started and relaying results by hand. The settings lock switch starts PasscodeLockActivity,
 * and entering the PIN twice leads to SetSecurityActivity. Once that screen's finish result
 * reaches the lock screen, the PIN must be stored and the lock enabled. The vault is then opened
 * from the Video tab twice, the second time after a background stay and a rejected wrong PIN.
 * Last, turning the lock off from settings with a wrong PIN leaves it on, a vault resumed after a
 * minute asks for the PIN again, and the right PIN turns the lock off.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PasswordUtils;

import java.time.Duration;

import app.download.list.SettingsAdapter;
import app.media.helper.AnalyticsTracker;

import app.start.Screens;
import app.start.StartTestRunner;
import app.ui2.LocalTabFragment;
import app.ui2.VaultUnlockCallback;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Vault PIN: "Enable lock" in settings sets a PIN (with the recovery e-mail asked for on the way), and the Video tab's
 * vault button then opens the vault only behind that PIN, right away and after a stay in the background.
 */
@RunWith(StartTestRunner.class)
public class VaultPinTest {

    @Test
    public void setsPinThenOpensVaultBehindLockScreen() throws Exception {
        // "Enable lock" in settings marks the session unlocked and, with no PIN yet, opens the PIN setup.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch's listener is called directly instead of tapping, so the row need not be on
        // screen.
        for (Object item : settings.items) {
            if (item instanceof SettingsAdapter.SwitchItem && settings.getString(R.string.enable_lock).equals(((SettingsAdapter.SwitchItem) item).title)) {
                ((SettingsAdapter.SwitchItem) item).listener.onChecked(true);
            }
        }
        Intent setup = shadowOf(settings).getNextStartedActivity();
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, setup).setup().get();
        EditText entry = lock.findViewById(R.id.passwordEntry);
        // No submit is pressed: the screen reacts to the text change, first to enter and then to
        // confirm the same four digits.
        entry.setText("1357");
        entry.setText("1357");
        Intent securityIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(SetSecurityActivity.class.getName(), securityIntent.getComponent().getClassName());

        SetSecurityActivity security = Robolectric.buildActivity(SetSecurityActivity.class, securityIntent).setup().get();
        ((EditText) security.findViewById(R.id.et_email)).setText("owner@example.com");
        // The loop sleeps 50 ms of real time and drains the looper, up to 50 times, until the
        // security screen finishes.
        security.onFinishClicked();
        for (int i = 0; i < 50 && !security.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(security.isFinishing());
        // Results are relayed down the chain by hand: the security screen's code goes to the lock
        // screen, then the lock screen's code to settings.
        shadowOf(lock).receiveResult(securityIntent, shadowOf(security).getResultCode(), null);
        assertTrue(PasswordUtils.checkPassword(lock, "1357"));
        assertTrue(ConfigHost.isLockEnabled(lock));
        assertTrue(lock.isFinishing());
        shadowOf(settings).receiveResult(setup, shadowOf(lock).getResultCode(), null);
        // After the relayed result, the settings' enable_lock preference must read true.
        assertTrue(AnalyticsTracker.PREFS.getBoolean(settings, "enable_lock", false));

        // Right after, the vault button asks for the PIN and the right one opens the vault.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // The Video tab fragment is found by its tab tag through the main activity's tab delegate.
        LocalTabFragment videoTab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        PasscodeLockActivity verify = openVerify(main, videoTab);
        enterPinAndOpenVault(main, videoTab, verify);

        // After a stay in the background a wrong PIN is refused and the right one opens the vault.
        mainController.pause().stop();
        // Three seconds of fake time in the stopped state; after resuming, the vault button must
        // still ask for the PIN.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        mainController.start().resume();
        verify = openVerify(main, videoTab);
        ((EditText) verify.findViewById(R.id.passwordEntry)).setText("2468");
        // A wrong PIN must leave the screen open; the right one is then entered on that same
        // screen.
        assertFalse(verify.isFinishing());
        enterPinAndOpenVault(main, videoTab, verify);

        // The lock switched off asks for the PIN: a wrong one (then back) keeps it on, and no PIN is skipped after.
        assertTrue(ConfigHost.isLockEnabled(turnLockOff("2468")));
        ActivityController<OnePlayerVaultActivity> vault = Robolectric.buildActivity(OnePlayerVaultActivity.class).setup();
        // Starts queued by setup are cleared, and the vault then stays stopped for 60 s of fake
        // time; on resume it must start PasscodeLockActivity despite the earlier wrong attempt.
        shadowOf(vault.get()).clearNextStartedActivities();
        vault.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        vault.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent relock = shadowOf(vault.get()).getNextStartedActivity();
        // Other started screens are skipped until the lock screen appears; if none does, relock
        // ends null and the assert fails.
        while (relock != null && !PasscodeLockActivity.class.getName().equals(relock.getComponent().getClassName())) {
            relock = shadowOf(vault.get()).getNextStartedActivity();
        }
        assertNotNull(relock);
        // The right PIN turns it off.
        assertFalse(ConfigHost.isLockEnabled(turnLockOff("1357")));
    }

    /** Taps the settings' lock switch (on), enters the PIN on the screen it opens (backing out if refused). */
    private static SettingActivity turnLockOff(String pin) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int row = 0;
        // Walks items to the lock switch's index; items.get throws if the row is missing.
        while (!(settings.items.get(row) instanceof SettingsAdapter.SwitchItem)
                || !settings.getString(R.string.enable_lock).equals(((SettingsAdapter.SwitchItem) settings.items.get(row)).title)) {
            row++;
        }
        settings.recyclerView.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(settings.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.sw_function_switch_item_button));
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // The lock screen is started for a result with request code 102, and its result is relayed
        // back under the same intent.
        assertEquals(102, started.requestCode);
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, started.intent).setup().get();
        // The screen must not finish on open; it finishes on a correct PIN, and otherwise back is
        // pressed so the settings screen receives whatever result code it then holds.
        assertFalse(lock.isFinishing());
        ((EditText) lock.findViewById(R.id.passwordEntry)).setText(pin);
        if (!lock.isFinishing()) {
            lock.onBackPressed();
        }
        shadowOf(settings).receiveResult(started.intent, shadowOf(lock).getResultCode(), null);
        return settings;
    }

    private static PasscodeLockActivity openVerify(MainActivity main, LocalTabFragment videoTab) {
        shadowOf(main).clearNextStartedActivities();
        // A VaultUnlockCallback for the tab is finished directly in place of tapping the vault
        // button, and it must start PasscodeLockActivity from the main activity.
        new VaultUnlockCallback(videoTab).onFlowFinished();
        Intent verifyIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PasscodeLockActivity.class.getName(), verifyIntent.getComponent().getClassName());
        PasscodeLockActivity verify = Robolectric.buildActivity(PasscodeLockActivity.class, verifyIntent).setup().get();
        assertFalse(verify.isFinishing());
        return verify;
    }

    private static void enterPinAndOpenVault(MainActivity main, LocalTabFragment videoTab, PasscodeLockActivity verify) {
        ((EditText) verify.findViewById(R.id.passwordEntry)).setText("1357");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The verify result is handed to the tab by hand under request code 100; only then must
        // the tab start the vault.
        videoTab.onActivityResult(100, Activity.RESULT_OK, null);
        Intent vaultIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(OnePlayerVaultActivity.class.getName(), vaultIntent.getComponent().getClassName());
        OnePlayerVaultActivity vault = Robolectric.buildActivity(OnePlayerVaultActivity.class, vaultIntent).setup().get();
        // A non-null pager adapter shows the vault built its pages.
        assertNotNull(vault.viewPager.getAdapter());
    }
}
