/*
 * Sets the reported manufacturer to samsung, grants the permissions WebConfig.getPermissions
 * lists, and starts MainActivity twice. After the first start it requires exactly one pinned
 * shortcut that launches LandingActivity with a start_from extra, and a set preferences flag.
 * After the second start the pinned count must still be one.
 */
package com.selsarel.main.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import app.media.helper.AnalyticsTracker;
import app.web.WebConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Home-screen shortcut: on a Samsung phone with media access the main screen asks once to pin the app's shortcut. */
@RunWith(app.start.StartTestRunner.class)
public class MainShortcutTest {

    @Test
    public void samsungPinsLauncherShortcutOnce() {
        // ShadowBuild values are reset by Robolectric between tests, so this manufacturer applies
        // to this case only.
        ShadowBuild.setManufacturer("samsung");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WebConfig.getPermissions());
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();

        ShortcutManager manager = app.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent launch = pinned.get(0).getIntent();
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("from_app_start_shortcut", launch.getStringExtra("start_from"));
        // The flag in AnalyticsTracker.PREFS is set by the first start; it is read with false as
        // default, so a missing key fails the check.
        assertTrue(AnalyticsTracker.PREFS.getBoolean(app, "add_main_shortcut_notified", false));

        // Offered once: the next start asks no more.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Still exactly one pinned shortcut after the second start.
        assertEquals(1, manager.getPinnedShortcuts().size());
    }
}
