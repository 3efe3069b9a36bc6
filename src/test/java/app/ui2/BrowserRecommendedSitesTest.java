/*
 * Tests the recommended-sites grid on the browser start page through its add and edit dialogs. The
 * last tile of the grid opens the add dialog. A confirmed site is stored and shown in the adapter,
 * and tapping its tile loads the URL in the page's web view. A long press opens a popup menu whose
 * Edit reopens the dialog class under another tag. The helpers scroll rows into view before
 * reading holders. They also poll the adapter with sleeps and looper idling, because the stored
 * list reloads asynchronously.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;

import app.download.list.RecommendationAdapter;
import app.media.HistoryEntry;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Browser start page: a site added through the recommended sites' "add" tile is listed there and opens in the tab
 * when tapped; one renamed through its long-press menu's Edit keeps the other sites.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserRecommendedSitesTest {

    /**
     * Adds a site through the last tile's dialog, then checks that it appears first and that
     * tapping it opens its URL.
     */
    @Test
    public void addedSiteIsListedAndOpens() throws Exception {
        WebBrowserHomeFragment home = openStartPage();
        // The start page sits inside the BrowserFragment, whose web view receives the load when
        // the tile is tapped.
        BrowserFragment page = (BrowserFragment) home.getParentFragment();
        RecyclerView sites = home.getView().findViewById(R.id.rv_online_recommendations);
        RecommendationAdapter adapter = home.recommendationAdapter;

        // The grid's last position is the add tile, so it is tapped rather than any stored site.
        Screens.tap(row(sites, adapter.getItemCount() - 1).itemView);
        idle();
        WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment add = (WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment)
                home.getChildFragmentManager().findFragmentByTag("AddOnlineRecommendationDialogFragment");
        assertNotNull("the add dialog shows", add);
        ((EditText) add.getView().findViewById(R.id.et_name)).setText("Clips");
        String url = "http://127.0.0.1:8080/clips.html";
        ((EditText) add.getView().findViewById(R.id.et_url)).setText(url);
        Screens.save(add.getView(), "browser-add-site");
        Screens.tap(add.getView().findViewById(R.id.btn_confirm));

        HistoryEntry first = null;
        // Polls up to 50 times, 100 ms apart with looper idling, until position 0 holds the new
        // URL; a newly added site is expected first.
        for (int i = 0; i < 50 && (first == null || !url.equals(first.url)); i++) {
            Thread.sleep(100);
            idle();
            first = adapter.getItemAt(0);
        }
        assertEquals(url, first.url);
        // Fetched again after the reload, because holders bound before it may show old data.
        RecyclerView.ViewHolder tile = row(sites, 0);
        assertEquals("Clips", ((TextView) tile.itemView.findViewById(R.id.tv_title)).getText().toString());

        Screens.save(sites, "browser-start-page-sites");
        Screens.tap(tile.itemView);
        idle();
        // The tile's tap loads the URL into this page's web view, which the shadow records as its
        // last loaded URL.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void editedSiteKeepsTheOthers() throws Exception {
        WebBrowserHomeFragment home = openStartPage();
        RecyclerView sites = home.getView().findViewById(R.id.rv_online_recommendations);
        RecommendationAdapter adapter = home.recommendationAdapter;
        String movies = "http://127.0.0.1:8080/movies.html";
        String news = "http://127.0.0.1:8080/news.html";
        // Each site is added through the same add-tile flow; the add tile stays last, so count - 1
        // is read again on each pass.
        for (String url : new String[]{movies, news}) {
            Screens.tap(row(sites, adapter.getItemCount() - 1).itemView);
            idle();
            WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment add = (WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment)
                    home.getChildFragmentManager().findFragmentByTag("AddOnlineRecommendationDialogFragment");
            ((EditText) add.getView().findViewById(R.id.et_name)).setText("Site");
            ((EditText) add.getView().findViewById(R.id.et_url)).setText(url);
            Screens.tap(add.getView().findViewById(R.id.btn_confirm));
            // Waits until the site is listed with the title given, so the next add starts from the
            // reloaded list.
            waitFor(adapter, url, "Site");
        }

        // Renaming one site through its long-press menu's Edit keeps the other stored.
        Screens.longPress(row(sites, indexOf(adapter, movies)).itemView);
        Screens.tap(home.menuPopupWindow.getContentView().findViewById(R.id.ll_edit));
        idle();
        // Edit reuses the add dialog class but shows it under its own tag.
        WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment edit = (WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment)
                home.getChildFragmentManager().findFragmentByTag("EditOnlineRecommendationDialogFragment");
        ((EditText) edit.getView().findViewById(R.id.et_name)).setText("Movies");
        Screens.tap(edit.getView().findViewById(R.id.btn_confirm));
        waitFor(adapter, movies, "Movies");
        // Editing one site must not drop the other one from the list.
        assertTrue("the other site is still listed", indexOf(adapter, news) >= 0);
        assertEquals("Movies", adapter.getItemAt(indexOf(adapter, movies)).title);
    }

    /** Opens the Browser tab's start page and waits for its recommended sites. */
    private static WebBrowserHomeFragment openStartPage() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        WebBrowserHomeFragment home = (WebBrowserHomeFragment) page.getChildFragmentManager().findFragmentByTag(BrowserFragment.FRAGMENT_TAG_HOME);
        // Waits up to 50 tries, 100 ms apart, for the recommended sites to load; it returns even
        // if the list is still empty.
        for (int i = 0; i < 50 && home.recommendationAdapter.getItemCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        return home;
    }

    /**
     * Polls up to 50 times for an entry with this URL and title. It returns without failing once
     * the tries run out, leaving the check to the caller's later assertions.
     */
    private static void waitFor(RecommendationAdapter adapter, String url, String title) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            int at = indexOf(adapter, url);
            if (at >= 0 && title.equals(adapter.getItemAt(at).title)) {
                return;
            }
            Thread.sleep(100);
            idle();
        }
    }

    /**
     * Linear scan that returns the first position whose entry has this URL, or -1 when no entry
     * matches.
     */
    private static int indexOf(RecommendationAdapter adapter, String url) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (url.equals(adapter.getItemAt(i).url)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls to the position and idles so the row is bound; without the scroll, a position off
     * screen has no holder and the lookup returns null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Runs the main-looper tasks due within the next second of the looper's clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
