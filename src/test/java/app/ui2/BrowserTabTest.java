/*
 * Robolectric tests of one browser tab, driven through MainActivity and the screens it starts: URL
 * editor, history, tab manager and guide. Each started screen is built from the captured intent,
 * and its result goes back to main with receiveResult. openBrowserTab must run first in each test,
 * since it sets main and tabsFragment, which the helpers read. The shadow web view loads nothing,
 * so the tests fire the page callbacks of its web view client by hand. findIconButton finds
 * buttons by the drawable resource of their icon. waitFor and idle poll and advance the main
 * looper for work that finishes later.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.db.BrowserHistoryDao;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;
import com.selsarel.main.ui.activity.WebBrowserHistoryActivity;
import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.media.helper.AnalyticsTracker;
import app.media.helper.WebBrowserTabController;

import app.download.list.WebHistoryAdapter;
import app.start.Screens;
import app.start.StartTestRunner;
import oneplayer.local.web.video.player.downloader.vault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Browser tab: a URL typed in the URL editor (opened from the title bar or the start page's search box) opens in the tab,
 * and so does a link on the page, which the page menu's refresh reloads; a visited page is listed in history and reopens
 * from it in the same tab; the tab manager lists the open tab and its new tab opens in the browser; the start page's
 * How to download opens the guide, a dot for each page, the chosen one moving with the page.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTabTest {
    /**
     * Set by openBrowserTab. typeInEditor and the tests use it to read started requests and to
     * receive results.
     */
    private MainActivity main;
    /**
     * Also set by openBrowserTab. Its currentTabId is read before and after an action to tell
     * whether the browser switched to another tab.
     */
    private WebBrowserTabsFragment tabsFragment;

    /**
     * Builds a fresh main screen for each test and selects a tab by index. It idles so the
     * fragments commit, then finds the current tab's page by the tag that getTabTag builds from
     * currentTabId.
     */
    private BrowserFragment openBrowserTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        idle(1);
        tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        assertNotNull("the browser opens a tab", page);
        return page;
    }

    @Test
    public void urlTypedInEditorOpensInTab() throws Exception {
        BrowserFragment page = openBrowserTab();
        // Tapping the title starts the URL editor for a result rather than editing in place.
        Screens.tap(page.titleBar.findViewById(R.id.th_v_title));
        ShadowActivity.IntentForResult editRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebBrowserEditUrlActivity.class.getName(), editRequest.intent.getComponent().getClassName());

        typeInEditor(editRequest, "127.0.0.1:8080/videos.html");
        assertEquals("https://127.0.0.1:8080/videos.html", shadowOf(page.webView).getLastLoadedUrl());
        long tab = tabsFragment.currentTabId;
        // Tab id and group count are taken before the page start, so assertStaysInTab can tell
        // whether the start opened or switched to a new tab.
        int groups = WebBrowserTabController.getInstance(main).countTabGroups();
        startPage(page, "https://127.0.0.1:8080/videos.html");
        assertStaysInTab(tab, groups);

        // A link followed on the page loads in the same tab too.
        String link = "https://127.0.0.1:8080/watch.html";
        // A false return means the web view keeps this load itself instead of the app taking it
        // over; startPage then plays the start of that load.
        assertFalse(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, linkRequest(link)));
        startPage(page, link);
        assertStaysInTab(tab, groups);

        // A tap on the word of the page menu's Refresh (beside its picture) reloads the page.
        Screens.tap(findIconButton(page.titleBar, R.drawable.th_ic_vector_more));
        idle(1);
        // The menu is a popup window; Robolectric exposes the newest one through the application's
        // shadow.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.save(menu, "browser-page-menu");
        ArrayList<View> refresh = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view whose text contains the refresh string; the
        // first match is tapped.
        menu.findViewsWithText(refresh, main.getString(R.string.refresh), View.FIND_VIEWS_WITH_TEXT);
        Screens.tap(refresh.get(0));
        // Exactly one reload call: a second one would mean the tap reloaded twice.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void startPageSearchBoxOpensEditor() throws Exception {
        BrowserFragment page = openBrowserTab();
        // The start page sits inside the tab's page fragment, under the tag the page class defines
        // for it.
        WebBrowserHomeFragment home = (WebBrowserHomeFragment) page.getChildFragmentManager().findFragmentByTag(BrowserFragment.FRAGMENT_TAG_HOME);
        // The engine picked in the list under the box's picture is kept, and the URL editor's list marks it.
        Screens.tap(home.requireView().findViewById(R.id.img_search_engin));
        View engines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.save(engines, "browser-search-engines");
        Screens.tap(engines.findViewById(R.id.rl_bing));
        // The pick is stored where a later read sees it, which is what lets the editor's list mark
        // it below.
        assertEquals("Bing", AnalyticsTracker.getSearchEngine(main));
        Screens.tap(home.requireView().findViewById(R.id.tv_search));
        ShadowActivity.IntentForResult editRequest = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("the search box opens the URL editor", editRequest);
        assertEquals(WebBrowserEditUrlActivity.class.getName(), editRequest.intent.getComponent().getClassName());
        // Built here only to open its engine list; typeInEditor builds a second editor from the
        // same intent to type in it.
        WebBrowserEditUrlActivity editor = Robolectric.buildActivity(WebBrowserEditUrlActivity.class, editRequest.intent).setup().get();
        Screens.tap(editor.findViewById(R.id.img_search_engin));
        engines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.save(engines, "browser-url-editor-search-engines");
        // isShown is true only when the view and all its ancestors are visible, so this checks the
        // Bing mark is really on screen.
        assertTrue(engines.findViewById(R.id.img_bing_search_engin_checked).isShown());
        assertFalse(engines.findViewById(R.id.img_yandex_search_engin_checked).isShown());
        typeInEditor(editRequest, "127.0.0.1:8080/found.html");
        assertEquals("https://127.0.0.1:8080/found.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void startPageGuideShowsADotAPage() throws Exception {
        BrowserFragment page = openBrowserTab();
        WebBrowserHomeFragment home = (WebBrowserHomeFragment) page.getChildFragmentManager().findFragmentByTag(BrowserFragment.FRAGMENT_TAG_HOME);
        Screens.tap(home.requireView().findViewById(R.id.ll_browser_guide));
        // The guide is started without a result, so the plain started-activity queue holds its
        // intent.
        WebBrowserNavigationActivity guide = Robolectric.buildActivity(WebBrowserNavigationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // One dot per guide page: the dot array is as long as the pager has items.
        assertEquals(guide.guidePager.getAdapter().getItemCount(), guide.dotIndicator.dots.length);
        Screens.tap(guide.nextButton);
        // Lets the pager finish its move so the dot indicator has updated before it is read.
        idle(1);
        Screens.save(guide.getWindow().getDecorView(), "browser-guide-second-page");
        assertEquals(1, guide.guidePager.getCurrentItem());
        // Only the dot at index 1, the page just reached, may use the selected drawable;
        // getCreatedFromResId tells which resource each dot was made from.
        for (int i = 0; i < guide.dotIndicator.dots.length; i++) {
            assertEquals("dot " + i, i == 1 ? R.drawable.shape_bg_navigation_dot_selected : R.drawable.shape_bg_navigation_dot_not_selected,
                    shadowOf(guide.dotIndicator.dots[i].getDrawable()).getCreatedFromResId());
        }
    }

    /** The URL typed in the editor the request opened and entered; its result handed back to the main screen. */
    private void typeInEditor(ShadowActivity.IntentForResult editRequest, String url) {
        // Typing ends with the Done editor action, which the editor answers by finishing with
        // RESULT_OK. The checks fail at once if it does not. The idle after the result lets main
        // load the URL into the tab.
        WebBrowserEditUrlActivity editor = Robolectric.buildActivity(WebBrowserEditUrlActivity.class, editRequest.intent).setup().get();
        EditText urlField = editor.findViewById(R.id.et_url);
        urlField.setText(url);
        urlField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(editRequest.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle(1);
    }

    @Test
    public void visitedPageIsListedInHistoryAndReopens() throws Exception {
        BrowserFragment page = openBrowserTab();
        String url = "http://127.0.0.1:8080/watch.html";
        // Robolectric fires no page callbacks, so onPageFinished is called by hand after the load
        // to let the app record the visit.
        page.loadUrl(url);
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, url);
        // The history row is written later, so a new DAO is queried each round until a row for the
        // host exists.
        waitFor(() -> new BrowserHistoryDao(main).getUrlHostCount("127.0.0.1") > 0);

        page.openHistory();
        idle(1);
        ShadowActivity.IntentForResult historyRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebBrowserHistoryActivity.class.getName(), historyRequest.intent.getComponent().getClassName());
        WebBrowserHistoryActivity history = Robolectric.buildActivity(WebBrowserHistoryActivity.class, historyRequest.intent).setup().get();
        // The history list fills after looper rounds, so it is polled until exactly one visited
        // page is shown.
        waitFor(() -> history.historyAdapter.getDataCount() == 1);
        RecyclerView list = history.findViewById(R.id.rv_history);
        assertEquals(1, history.historyAdapter.getDataCount());
        RecyclerView.ViewHolder row = null;
        // Keeps the last holder of the history-row type. Unbound positions give null and other
        // view types fail the instanceof check, so neither replaces an earlier match.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            row = holder instanceof WebHistoryAdapter.HistoryHolder ? holder : row;
        }
        assertNotNull("the visited page's row", row);
        assertEquals(url, ((TextView) row.itemView.findViewById(R.id.tv_url)).getText().toString());

        // Loading a blank page first means the later last-loaded check passes only if the history
        // tap really reloads the visited URL.
        page.loadUrl("about:blank");
        long tab = tabsFragment.currentTabId;
        int groups = WebBrowserTabController.getInstance(main).countTabGroups();
        Screens.save(list, "browser-history");
        Screens.tap(row.itemView);
        // Tapping the row sets the history screen's result; handing it to main is what loads the
        // URL in the current tab.
        shadowOf(main).receiveResult(historyRequest.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        idle(1);
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        startPage(page, url);
        assertStaysInTab(tab, groups);
    }

    @Test
    public void historyClearsAfterConfirm() throws Exception {
        BrowserFragment page = openBrowserTab();
        page.loadUrl("http://127.0.0.1:8080/watch.html");
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "http://127.0.0.1:8080/watch.html");
        waitFor(() -> new BrowserHistoryDao(main).getUrlHostCount("127.0.0.1") > 0);
        page.openHistory();
        idle(1);
        WebBrowserHistoryActivity history = Robolectric.buildActivity(WebBrowserHistoryActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> history.historyAdapter.getDataCount() == 1);
        // The delete icon in the history title bar opens a confirm dialog, found by its fragment
        // tag, whose positive button starts the clear.
        Screens.tap(findIconButton(history.findViewById(R.id.title_bar), R.drawable.ic_vector_delete));
        Screens.tap(history.getSupportFragmentManager().findFragmentByTag("ClearHistoryDialogFragment").requireView().findViewById(R.id.btn_positive));
        // The progress dialog shows "Clearing", then the result.
        ProgressDialogFragment progress = (ProgressDialogFragment) history.getSupportFragmentManager().findFragmentByTag("clear_history");
        for (int i = 0; i < 50 && history.historyAdapter.getDataCount() > 0; i++) {
            Thread.sleep(100);
            idle(1);
        }
        assertEquals(0, history.historyAdapter.getDataCount());
        // One more looper second lets the dialog switch to its result before the screenshot.
        idle(1);
        Screens.save(progress.getDialog().getWindow().getDecorView(), "browser-history-cleared");
    }

    /** The web view reports the page start, as a device's does for a load (Robolectric's loads nothing). */
    private static void startPage(BrowserFragment page, String url) {
        // The favicon argument is null, since no page image is loaded.
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, url, null);
        idle(1);
    }

    /** No other tab was opened or switched to. */
    private void assertStaysInTab(long tab, int groups) {
        try {
            // 300 ms of real time lets work running off the main looper finish before the checks;
            // an interrupt becomes an AssertionError, since the helper declares no checked
            // exception.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(1);
        assertEquals(tab, tabsFragment.currentTabId);
        assertEquals(groups, WebBrowserTabController.getInstance(main).countTabGroups());
    }

    private static WebResourceRequest linkRequest(String url) {
        // Describes a main-frame GET with a user gesture, no redirect and no headers, as a tapped
        // link on the page would report.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The title bar's menu opened; the popup's item or header view showing the icon. */
    static View findMenuButton(BrowserFragment page, int iconRes) {
        // Opens the page menu first, so each call shows a new popup, and searches only that newest
        // popup; it returns null when no view there shows the icon.
        Screens.tap(findIconButton(page.titleBar, R.drawable.th_ic_vector_more));
        idle(1);
        return findIconButton(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), iconRes);
    }

    @Test
    public void tabManagerListsTabsAndOpensNewTab() throws Exception {
        BrowserFragment page = openBrowserTab();
        long firstTab = tabsFragment.currentTabId;
        // The same tab-count control as in the tab-groups test: its grandparent view takes the
        // tap.
        Screens.tap((View) page.titleBar.findViewById(R.id.tv_tab_count).getParent().getParent());
        idle(1);
        ShadowActivity.IntentForResult manageRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebBrowserManageTabActivity.class.getName(), manageRequest.intent.getComponent().getClassName());
        WebBrowserManageTabActivity manager = Robolectric.buildActivity(WebBrowserManageTabActivity.class, manageRequest.intent).setup().get();
        // The manager lists the tabs only after looper rounds; one card stands for the one open
        // tab.
        waitFor(() -> manager.tabsAdapter.tabs.size() == 1);

        Screens.tap(findIconButton(manager.titleBar, R.drawable.ic_vector_tab_add));
        waitFor(manager::isFinishing);
        shadowOf(main).receiveResult(manageRequest.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        idle(1);
        // A larger id than the first tab's shows a new tab became current, not the old one
        // reselected.
        assertTrue(tabsFragment.currentTabId > firstTab);
        assertNotNull(tabsFragment.getChildFragmentManager().findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId)));
    }

    /** The clickable container of the title bar button showing the icon. */
    public static View findIconButton(View view, int iconRes) {
        // Depth-first search in child order for an ImageView whose drawable was made from iconRes.
        // A match is returned if it has click listeners, else its parent. The first match wins,
        // and null means none was found.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == iconRes) {
            return view.hasOnClickListeners() ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIconButton(((ViewGroup) view).getChildAt(i), iconRes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 50 rounds of 100 ms of sleep and one looper second each. The final assertion then
        // fails the test if the condition never held.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(1);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle(int seconds) {
        // Advances the fake clock by the given seconds, running every main-looper task that comes
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
