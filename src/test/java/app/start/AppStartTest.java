/*
 * Walks the whole start path in one test. It checks the Application class and the launcher, drives
 * LandingActivity until it starts MainActivity, then taps each tab of the bar in order.
 * Screens.tap sends touch events, idle advances the main looper by whole seconds, and save writes
 * a screenshot of an activity's decor view.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;

import oneplayer.local.web.video.player.downloader.vault.R;
import rm.aa.adremover.RMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start: the manifest's Application, the launcher's onboarding (the guide's pages, then "start to use", with the
 * stand-in ads showing none), then the main screen and each of its five tabs. Saves a PNG of each screen under
 * target/screens (the README's start command).
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * The tag of each tab in bar order; the index here must match the position passed to
     * bar.getTabAt.
     */
    private static final String[] TABS = {"Video", "Music", "News", "DownloadFromWebBrowser", "Cast"};

    @Test
    public void startsThroughLandingToMainScreenAndEachTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RMApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LandingActivity.class.getName(), launch.getComponent().getClassName());
        // Granted before LandingActivity is built, so the landing screen runs with the
        // notification permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        ActivityController<LandingActivity> landingController = Robolectric.buildActivity(LandingActivity.class, launch).setup();
        LandingActivity landing = landingController.get();
        // Four seconds of looper time run any posted work before the screen is saved and tapped.
        idle(4);
        save(landing, "landing");
        Screens.tap(landing.findViewById(R.id.btn_next));
        Intent next = null;
        // The stand-in ads answer from background threads: wait (at most ~10 s) for the main screen to be started.
        for (int i = 0; i < 50 && next == null; i++) {
            // Each round advances the looper one second and sleeps 200 ms only while nothing has
            // started.
            idle(1);
            next = shadowOf(landing).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(200);
            }
        }
        assertNotNull("the guide's last step opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting the main screen also finishes the landing screen.
        assertTrue(landing.isFinishing());

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        TabLayout bar = main.findViewById(R.id.tl_titles);
        for (int i = 0; i < TABS.length; i++) {
            Screens.tap(bar.getTabAt(i).view);
            idle(1);
            assertEquals(TABS[i], tabs.getCurrentTabTag());
            // The current tab's title stands out from the others'.
            for (int j = 0; j < TABS.length; j++) {
                // The current title's colour must differ from every other tab's: with five tabs
                // that is four comparisons per tab, twenty in all.
                if (j != i) assertNotEquals(TABS[i] + " and " + TABS[j], titleColour(bar, i), titleColour(bar, j));
            }
            Fragment tab = tabs.getFragmentByTag(TABS[i]);
            assertNotNull(TABS[i], tab);
            // The tab fragment must be attached and have created its view, not only be found by
            // tag.
            assertTrue(TABS[i], tab.isAdded() && tab.getView() != null);
            save(main, "main-" + TABS[i]);
        }
        // Both activities are taken down through their lifecycles, the main screen first.
        mainController.pause().stop().destroy();
        landingController.pause().stop().destroy();
    }

    private static int titleColour(TabLayout bar, int position) {
        // Each tab needs a custom view with tv_title. getCurrentTextColor reads the colour for the
        // view's current state.
        return ((TextView) bar.getTabAt(position).getCustomView().findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void save(Activity activity, String name) throws Exception {
        Screens.save(activity.getWindow().getDecorView(), name);
    }
}
