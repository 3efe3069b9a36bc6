/*
 * Robolectric test that opens a second browser tab from the tab manager, then closes it there, and
 * checks the browser falls back to the first tab. Robolectric only records started activities, so
 * each tab-manager screen is built by hand from the intent captured on main. Its result is handed
 * back with receiveResult, as onActivityResult would get it on a device. The main field must be
 * set before openTabManager runs, because that helper reads started requests from it. idle
 * advances the fake main-looper clock between steps so posted work runs.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;

import app.media.helper.WebBrowserTabController;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Browser: each tab opened from the tab manager is a tab group of its own; the group closed on its card in the tab
 * manager is gone, and the browser returns to the tab that opened it.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTabGroupsTest {
    /**
     * Assigned at the start of the test; openTabManager reads the next started-for-result request
     * from this activity, so it must be set before that helper is called.
     */
    private MainActivity main;

    @Test
    public void tabManagerClosesTabGroupAndBrowserReturnsToOpener() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        // Lets the tab selection commit its fragment transactions, so the lookup by tag that
        // follows finds the fragment.
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        // Kept so the final assertion can check that closing the second tab brings the browser
        // back to this one.
        long firstTab = tabsFragment.currentTabId;
        ShadowActivity.IntentForResult request = openTabManager(tabsFragment);
        // The manager screen is built from the captured intent, because Robolectric records the
        // start but does not launch it.
        WebBrowserManageTabActivity manager = Robolectric.buildActivity(WebBrowserManageTabActivity.class, request.intent).setup().get();
        idle();
        Screens.tap(BrowserTabTest.findIconButton(manager.titleBar, R.drawable.ic_vector_tab_add));
        // Polls up to 50 rounds of 100 ms of real sleep plus one second of looper time, stopping
        // as soon as the manager finishes after the add tap.
        for (int i = 0; i < 50 && !manager.isFinishing(); i++) {
            Thread.sleep(100);
            idle();
        }
        // The manager's result code and intent reach main as the result of the original request
        // intent, which switches the browser to the new tab.
        shadowOf(main).receiveResult(request.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        idle();
        // Read only after idling, once main has handled the result and made the new tab current.
        long secondTab = tabsFragment.currentTabId;

        request = openTabManager(tabsFragment);
        manager = Robolectric.buildActivity(WebBrowserManageTabActivity.class, request.intent).setup().get();
        // The card list fills only after looper rounds, so the test polls until both open tabs are
        // listed.
        for (int i = 0; i < 50 && manager.tabsAdapter.tabs.size() != 2; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(2, manager.tabsAdapter.tabs.size());
        RecyclerView list = manager.tabsRecyclerView;
        // Scrolling makes the selected card laid out, since findViewHolderForAdapterPosition
        // returns null for positions with no bound view.
        list.scrollToPosition(manager.tabsAdapter.selectedIndex);
        idle();
        Screens.save(list, "browser-tab-manager");
        // Closes the card at selectedIndex, which the final check treats as the second tab, since
        // it expects that tab's fragment to be gone.
        Screens.tap(list.findViewHolderForAdapterPosition(manager.tabsAdapter.selectedIndex).itemView.findViewById(R.id.img_close));
        for (int i = 0; i < 50 && manager.tabsAdapter.tabs.size() != 1; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, manager.tabsAdapter.tabs.size());
        // Counting groups in the shared controller shows the close removed the group itself, not
        // only its card in the list.
        assertEquals(1, WebBrowserTabController.getInstance(main).countTabGroups());

        // Backing out finishes the manager with its result; that result is then delivered to main
        // like the first one.
        manager.onBackPressed();
        shadowOf(main).receiveResult(request.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        idle();
        assertEquals(firstTab, tabsFragment.currentTabId);
        // No child fragment remains under the closed tab's tag, so the browser dropped that tab's
        // page.
        assertNull(tabsFragment.getChildFragmentManager().findFragmentByTag(WebBrowserTabsFragment.getTabTag(secondTab)));
    }

    /**
     * Finds the current tab's page by the tag built from currentTabId, taps its tab-count control,
     * and returns the request that the tap started. The request is checked to target the tab
     * manager.
     */
    private ShadowActivity.IntentForResult openTabManager(WebBrowserTabsFragment tabsFragment) {
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        // The tap goes to the view two levels above the tab-count text, not to the text itself.
        Screens.tap((View) page.titleBar.findViewById(R.id.tv_tab_count).getParent().getParent());
        idle();
        // Removes the request from the shadow's queue, so the next call sees only a later start.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebBrowserManageTabActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    private static void idle() {
        // Runs every main-looper task due within one second of fake time, including delayed posts
        // up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
