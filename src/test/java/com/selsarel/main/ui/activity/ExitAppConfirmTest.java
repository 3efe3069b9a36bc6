/*
 * Presses back on the main screen and checks that an exit confirmation sheet appears instead of
 * the activity closing. The test waits for the sheet by its fragment tag, checks that it is as
 * wide as the window and that its checkbox shows the clear-history string, and saves a screenshot.
 * It then taps the exit button and expects the activity to be finishing.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.start.Screens;
import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Exit reminder: back on the main screen asks before leaving, in a sheet as wide as the screen, its option reading as
 * clearing the browsing history; confirming closes the app.
 */
@RunWith(app.start.StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitAppConfirmTest {

    @Test
    public void backAsksThenExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The first tab is selected and the looper idled before back is pressed, so the press
        // happens on that tab.
        main.getTabActivityDelegate().selectTab(0);
        ShadowLooper.idleMainLooper();

        main.onBackPressed();
        DialogFragment dialog = null;
        // Polls for up to ten seconds of real time, advancing the main looper 50 ms each pass so
        // delayed posts that show the sheet can run.
        long end = System.currentTimeMillis() + 10000;
        while (dialog == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ExitAppConfirmBottomSheetFragment");
        }
        assertNotNull(dialog);
        // With the sheet showing, back alone must not have closed the activity.
        assertFalse(main.isFinishing());
        // Another 500 ms lets the sheet finish its layout before its width is compared with the
        // decor view's.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("the sheet spans the screen", main.getWindow().getDecorView().getWidth(), dialog.requireView().getWidth());
        assertEquals(main.getString(R.string.clear_browsing_history_on_exit),
                ((TextView) dialog.requireView().findViewById(R.id.cb_clear_history)).getText().toString());
        Screens.save(dialog.requireView(), "exit-sheet");

        Screens.tap(dialog.requireView().findViewById(R.id.btn_exit_app));
        // Idling runs whatever the exit button's click posted before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
