package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserHistoryActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;
import java.util.Map;

import analytics.EventTracker;
import app.analytics.AdClickListener;
import app.analytics.BaseTrackHandler;
import app.analytics.FacebookTracker;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Analytics through the welvelix tracker: the page view that the Application sends through EasyTracker for the main
 * screen, and the ad event (com.velvotra.events.AdEvents) that the browser's history button sends through it, reach a
 * handler that AppInitDelegate registers with analytics.EventTracker (the Facebook one, which keeps its events queued
 * here as its SDK does not start without an app id).
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserAnalyticsTest {

    @Test
    public void pageViewAndAdEventReachTheAppsHandler() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseTrackHandler handler = null;
        for (AdClickListener listener : EventTracker.getInstance().eventListeners) {
            handler = listener instanceof FacebookTracker ? (BaseTrackHandler) listener : handler;
        }
        assertNotNull("AppInitDelegate registers the Facebook handler", handler);
        assertEquals(MainActivity.class.getName(), queued(handler, "page_view").get("view_name"));

        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        View history = BrowserTabTest.findMenuButton(page, R.drawable.ic_vector_history_in_web_browser);
        Screens.save(history, "browser-page-menu");
        Screens.tap(history);
        idle();
        assertEquals(WebBrowserHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        Map<?, ?> enterScene = queued(handler, "th_ad_enter_scene");
        assertEquals("I_OpenHistory", enterScene.get("scene"));
        assertEquals("Interstitial", enterScene.get("adunit_format"));
    }

    /** The parameters of the last event of that name waiting in the handler's queue. */
    private static Map<?, ?> queued(BaseTrackHandler handler, String name) {
        Map<?, ?> found = null;
        for (Object item : handler.pendingEvents) {
            BaseTrackHandler.PendingEvent event = (BaseTrackHandler.PendingEvent) item;
            found = name.equals(event.name) ? event.params : found;
        }
        assertTrue(name + " reaches the handler", found != null);
        return found;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
