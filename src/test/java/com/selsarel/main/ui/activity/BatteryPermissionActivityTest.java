/*
 * Opens BatteryPermissionActivity and checks that it records the battery prompt as shown
 * automatically. It then taps the dialog's authorize button and checks that the activity started
 * for a result is the system's ignore-battery-optimisations request for this package.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import app.start.Screens;
import com.selsarel.main.business.ConfigHost;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Battery guide: the prompt a first download opens is shown once and sends the user to the battery-optimisation request. */
@RunWith(app.start.StartTestRunner.class)
public class BatteryPermissionActivityTest {

    @Test
    public void authorizeOpensBatteryRequest() {
        BatteryPermissionActivity activity = Robolectric.buildActivity(BatteryPermissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatteryPermissionActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ConfigHost.getKeyHasAutoShownBatteryPermissionPrompt(activity));

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ActivityBatteryPermissionDialogFragment");
        Screens.tap(dialog.requireView().findViewById(R.id.btn_authorize));
        // The request is started for a result, so it is read from the for-result queue rather than
        // through getNextStartedActivity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The data URI names the app itself, as package:<this package name>.
        assertEquals("package:" + activity.getPackageName(), request.getDataString());
    }
}
