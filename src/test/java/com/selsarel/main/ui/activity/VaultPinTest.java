package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.PasswordUtils;

import app.start.StartTestRunner;
import app.ui2.LocalTabFragment;
import app.ui2.VaultUnlockCallback;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Vault PIN: the lock screen sets a PIN (with the recovery e-mail asked for on the way), and the Video tab's vault
 * button then opens the vault only behind that PIN.
 */
@RunWith(StartTestRunner.class)
public class VaultPinTest {

    @Test
    public void setsPinThenOpensVaultBehindLockScreen() throws Exception {
        Intent setup = new Intent().putExtra("type", PasscodeLockActivity.LockActionType.Setup.getValue());
        PasscodeLockActivity lock = Robolectric.buildActivity(PasscodeLockActivity.class, setup).setup().get();
        EditText entry = lock.findViewById(R.id.passwordEntry);
        entry.setText("1357");
        entry.setText("1357");
        Intent securityIntent = shadowOf(lock).getNextStartedActivity();
        assertEquals(SetSecurityActivity.class.getName(), securityIntent.getComponent().getClassName());

        SetSecurityActivity security = Robolectric.buildActivity(SetSecurityActivity.class, securityIntent).setup().get();
        ((EditText) security.findViewById(R.id.et_email)).setText("owner@example.com");
        security.onFinishClicked();
        for (int i = 0; i < 50 && !security.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(security.isFinishing());
        shadowOf(lock).receiveResult(securityIntent, shadowOf(security).getResultCode(), null);
        assertTrue(PasswordUtils.checkPassword(lock, "1357"));
        assertTrue(ConfigHost.isLockEnabled(lock));
        assertTrue(lock.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalTabFragment videoTab = (LocalTabFragment) main.getTabActivityDelegate().getFragmentByTag("Video");
        new VaultUnlockCallback(videoTab).onFlowFinished();
        Intent verifyIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PasscodeLockActivity.class.getName(), verifyIntent.getComponent().getClassName());

        PasscodeLockActivity verify = Robolectric.buildActivity(PasscodeLockActivity.class, verifyIntent).setup().get();
        ((EditText) verify.findViewById(R.id.passwordEntry)).setText("1357");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        videoTab.onActivityResult(100, Activity.RESULT_OK, null);
        Intent vaultIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(OnePlayerVaultActivity.class.getName(), vaultIntent.getComponent().getClassName());
        OnePlayerVaultActivity vault = Robolectric.buildActivity(OnePlayerVaultActivity.class, vaultIntent).setup().get();
        assertNotNull(vault.viewPager.getAdapter());
    }
}
