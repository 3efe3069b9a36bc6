/*
 * Checks that a page icon passed to the tab's WebChromeClient is written to a file for that tab,
 * appears as the tab card's icon in the tab manager, and appears on the page's row in browsing
 * history. The test loads a page and fires onPageFinished itself, then waits until the history
 * database has the host. It fires onReceivedIcon with a red 16×16 bitmap and waits for the tab
 * controller to report a stored icon path. It then opens each screen and reads the centre pixel of
 * the icon shown. waitFor polls with real sleeps and looper idling, because the storage and
 * loading steps finish asynchronously.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.db.BrowserHistoryDao;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserHistoryActivity;
import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import app.download.list.WebHistoryAdapter;
import app.media.helper.WebBrowserTabController;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Browser: the icon a page hands its tab's chrome client is stored for the tab and shown on the tab's card in the
 * tab manager, and stored for the visited page's host and shown on its row in history.
 */
@RunWith(StartTestRunner.class)
public class BrowserFavIconTest {

    @Test
    public void pageIconIsStoredAndShownInTabManager() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        String url = "http://127.0.0.1:8080/watch.html";
        page.loadUrl(url);
        // The shadow web view does not run a page's lifecycle, so the test calls the client's
        // onPageFinished itself; the wait below depends on this call recording the visit.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        // waitFor treats null as "not yet", so a boolean check returns true or null; returning
        // false would count as a result and end the wait at once.
        waitFor(() -> new BrowserHistoryDao(main).getUrlHostCount("127.0.0.1") > 0 ? true : null);

        // What the web view does once the page's icon has loaded.
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(page.webView).getWebChromeClient().onReceivedIcon(page.webView, icon);
        WebBrowserTabController tabController = WebBrowserTabController.getInstance(main);
        // The path is null until the icon file is written; the size check then proves the file
        // holds data.
        String stored = waitFor(() -> tabController.getFavIconPath(page.tabId));
        assertTrue("the icon file", new File(stored).length() > 0);

        // Taps the grandparent of the tab-count text, which is the view that opens the tab
        // manager.
        Screens.tap((View) page.titleBar.findViewById(R.id.tv_tab_count).getParent().getParent());
        idle();
        ShadowActivity.IntentForResult manageRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebBrowserManageTabActivity.class.getName(), manageRequest.intent.getComponent().getClassName());
        WebBrowserManageTabActivity manager = Robolectric.buildActivity(WebBrowserManageTabActivity.class, manageRequest.intent).setup().get();
        // Waits until the manager's adapter holds tabs, so the list below has a first position to
        // bind.
        waitFor(() -> manager.tabsAdapter.tabs.isEmpty() ? null : manager.tabsAdapter.tabs);
        RecyclerView list = manager.tabsRecyclerView;
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ImageView favIcon = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_fav_icon);
        Drawable shown = waitFor(() -> favIcon.getDrawable() instanceof BitmapDrawable ? favIcon.getDrawable() : null);
        // Pixel (8, 8) is the centre of the 16×16 icon, so red there means the stored icon is
        // shown and not a placeholder.
        assertEquals(Color.RED, ((BitmapDrawable) shown).getBitmap().getPixel(8, 8));

        // Opened from the page, and forwarded the same way as the tab manager: the recorded intent
        // builds the history activity.
        page.openHistory();
        idle();
        ShadowActivity.IntentForResult historyRequest = shadowOf(main).getNextStartedActivityForResult();
        WebBrowserHistoryActivity history = Robolectric.buildActivity(WebBrowserHistoryActivity.class, historyRequest.intent).setup().get();
        RecyclerView historyList = history.findViewById(R.id.rv_history);
        waitFor(() -> history.historyAdapter.getDataCount() > 0 ? true : null);
        historyList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        historyList.layout(0, 0, 1080, 1920);
        // Checks every position and keeps the last HistoryHolder found; rows of other holder
        // types, or positions without a holder, leave row as it was.
        WebHistoryAdapter.HistoryHolder row = null;
        for (int i = 0; i < historyList.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = historyList.findViewHolderForAdapterPosition(i);
            row = holder instanceof WebHistoryAdapter.HistoryHolder ? (WebHistoryAdapter.HistoryHolder) holder : row;
        }
        ImageView historyIcon = row.favIcon;
        // The placeholder shows until the stored icon has loaded.
        waitFor(() -> historyIcon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) historyIcon.getDrawable()).getBitmap().getPixel(8, 8) == Color.RED ? true : null);
    }

    /**
     * Polls the supplier up to 50 more times, sleeping 100 ms of real time and idling the looper
     * before each try, which gives about 5 s in all. The test fails if the value is still null at
     * the end.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T result = value.get();
        for (int i = 0; i < 50 && result == null; i++) {
            Thread.sleep(100);
            idle();
            result = value.get();
        }
        assertNotNull(result);
        return result;
    }

    /**
     * Runs the main-looper tasks due within the next second of the looper's clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
