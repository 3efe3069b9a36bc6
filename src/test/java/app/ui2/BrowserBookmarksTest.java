/*
 * Three tests drive the browser tab's bookmarks. The first taps through the start page's overflow
 * menu, picks the first row in BookmarksActivity and feeds the result back to MainActivity. It
 * then calls the page-finished and icon callbacks by hand and reopens the bookmarks to see the
 * icon on the row. The second saves an icon and reads its stored bytes back; the third stars a
 * loaded page and looks for it in the list. waitFor polls for background work, findView finds a
 * control by what it shows, and idle advances the main looper one second.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.business.FavIconController;
import com.selsarel.main.db.BrowserHistoryDao;
import com.selsarel.main.ui.activity.BookmarksActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.download.list.BookmarksAdapter;
import app.media.MediaFileInfo;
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
 * Browser: the start page's menu opens the bookmarks, which list the default bookmarks; a picked bookmark opens in the tab,
 * and the icon the tab then receives for its page shows on the bookmark's row; the star in a page's menu adds the page
 * to the bookmarks.
 */
@RunWith(StartTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserBookmarksTest {

    @Test
    public void startPageMenuOpensBookmarksAndPickedOneLoads() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        WebBrowserHomeFragment home = (WebBrowserHomeFragment) page.getChildFragmentManager().findFragmentByTag(BrowserFragment.FRAGMENT_TAG_HOME);
        assertNotNull("the new tab shows the start page", home);

        Screens.save(home.getView(), "browser-start-page");
        // Matches the ImageView drawn from th_ic_vector_more. findView then returns its nearest
        // clickable ancestor, which is what the tap has to hit.
        Screens.tap(findView(home.getView().findViewById(R.id.title_bar), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.th_ic_vector_more));
        // The menu is a PopupWindow, reached through the Application shadow as the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String bookmarks = main.getString(R.string.bookmarks);
        Screens.save(menu.getContentView(), "browser-start-page-menu");
        // Compares text, so this matches whichever TextView shows the localized bookmarks string.
        Screens.tap(findView(menu.getContentView(), v -> v instanceof TextView && bookmarks.contentEquals(((TextView) v).getText())));
        idle();

        // MainActivity starts BookmarksActivity for a result, and this same request is needed
        // later to hand the result back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BookmarksActivity.class.getName(), request.intent.getComponent().getClassName());
        BookmarksActivity bookmarksScreen = Robolectric.buildActivity(BookmarksActivity.class, request.intent).setup().get();
        waitFor(() -> bookmarksScreen.adapter.displayItems.size() > 0); // the default bookmarks listed
        RecyclerView list = bookmarksScreen.findViewById(R.id.rv_bookmarks);
        Screens.save(list, "browser-bookmarks");
        // Tapping row 0 sets the result intent, with the picked URL in result_bookmark_url.
        Screens.tap(list.findViewHolderForAdapterPosition(0).itemView);
        String picked = shadowOf(bookmarksScreen).getResultIntent().getStringExtra("result_bookmark_url");
        assertNotNull(picked);

        // The bookmark screen's result code and intent are passed to MainActivity by hand.
        shadowOf(main).receiveResult(request.intent, shadowOf(bookmarksScreen).getResultCode(), shadowOf(bookmarksScreen).getResultIntent());
        idle();
        assertEquals(picked, shadowOf(page.webView).getLastLoadedUrl());

        // The page finishes and hands its icon to the tab's chrome client (Robolectric's WebView loads no page).
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, picked);
        String host = Uri.parse(picked).getHost();
        // Waits until the visit's host is in the history, so the icon below is sent only after the
        // page is recorded.
        waitFor(() -> new BrowserHistoryDao(main).getUrlHostCount(host) > 0);
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // A 16 by 16 red bitmap, so any pixel checked later, such as the centre at 8,8, is red.
        shadowOf(page.webView).getWebChromeClient().onReceivedIcon(page.webView, icon);
        // Stored under the page's host (moved into place once written).
        waitFor(() -> {
            // Opening the stream throws IOException until the file is in place; a successful open
            // ends the wait.
            try (InputStream in = FavIconController.getFavIconInputStream(main, host)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        page.openBookmarks();
        idle();
        // Each openBookmarks call starts an activity for result, so a new BookmarksActivity is
        // built from the latest intent.
        BookmarksActivity again = Robolectric.buildActivity(BookmarksActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rows = again.findViewById(R.id.rv_bookmarks);
        waitFor(() -> again.adapter.getItemCount() > 0);
        // Measured and laid out by hand at 1080 by 1920, because RecyclerView has no view holder
        // for a position before layout.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        ImageView rowIcon = ((BookmarksAdapter.BookmarkViewHolder) rows.findViewHolderForAdapterPosition(0)).thumbnailView;
        // The row's icon may arrive later, hence the wait. Pixel 8,8 lies inside the 16 by 16 red
        // icon.
        waitFor(() -> rowIcon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) rowIcon.getDrawable()).getBitmap().getPixel(8, 8) == Color.RED);
    }

    @Test
    public void storedIconReadsBackOneByteAtATime() throws Exception {
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // The host "example.org" is the key used both to save the icon and to read it back.
        FavIconController.getInstance().saveFavIconIfNeeded(RuntimeEnvironment.getApplication(), "example.org", icon);
        // A PNG starts with 0x89 'P' 'N' 'G'; single-byte reads give back the plain bytes (0..255).
        try (InputStream in = FavIconController.getFavIconInputStream(RuntimeEnvironment.getApplication(), "example.org")) {
            assertEquals(0x89, in.read());
            assertEquals('P', in.read());
        }
    }

    @Test
    public void starInPageMenuAddsThePageToBookmarks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        idle();
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        String url = "http://127.0.0.1:8080/starred.html";
        page.loadUrl(url);
        idle();

        Screens.tap(BrowserTabTest.findMenuButton(page, R.drawable.ic_vector_no_star));
        // Tapping the empty star switches the button to the filled star drawable.
        assertEquals(R.drawable.ic_vector_star, shadowOf(page.bookmarkButton.getDrawable()).getCreatedFromResId());
        page.openBookmarks();
        idle();
        BookmarksActivity list = Robolectric.buildActivity(BookmarksActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> {
            // Looks for a row whose path equals the loaded URL; rows are MediaFileInfo entries.
            for (Object item : list.adapter.displayItems) {
                if (url.equals(((MediaFileInfo) item).path)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 50 rounds of 100 ms sleep plus one second of looper time each, then a final check
        // that fails the test if done still does not hold.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The clickable view (or its clickable ancestor) of the first view matching. */
    private static View findView(View view, java.util.function.Predicate<View> match) {
        // Pre-order and depth first: a matching view is returned before its children are looked
        // at, and the first match ends the search.
        if (match.test(view)) {
            View clickable = view;
            // Climbs to the first view with a click listener. If none has one, it stops at the
            // root, whose parent is not a View, and returns that.
            while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
