/*
 * Turns on browser ad blocking in the config, opens the browser tab's current page and waits until
 * AdUrlMatcher matches a known ad URL. It then calls the page web view's client directly with two
 * requests built by request(). Only the URL differs between the two, so the different answers come
 * from the URL alone.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.activity.tabactivity.TabActivityDelegate;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import app.adblock.AdUrlMatcher;
import app.start.StartTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Browser: with ad blocking on, the tab's web view client answers requests to the ad hosts of assets/hosts with an
 * empty response; other requests go to the network.
 */
@RunWith(StartTestRunner.class)
public class BrowserAdBlockTest {

    @Test
    public void requestsToListedAdHostsAreBlocked() throws Exception {
        // Set before MainActivity is built, so the browser page is created with blocking on.
        ConfigHost.setBlockBrowserAdEnabled(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabActivityDelegate tabs = main.getTabActivityDelegate();
        tabs.selectTab(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebBrowserTabsFragment tabsFragment = (WebBrowserTabsFragment) tabs.getFragmentByTag("DownloadFromWebBrowser");
        BrowserFragment page = (BrowserFragment) tabsFragment.getChildFragmentManager()
                .findFragmentByTag(WebBrowserTabsFragment.getTabTag(tabsFragment.currentTabId));
        // Polls up to 50 times, 100 ms each, and does not fail on timeout; a list that never loads
        // shows up as the assertions below failing.
        for (int i = 0; i < 50 && !AdUrlMatcher.matches("https://ads.doubleclick.net/pixel.gif"); i++) {
            Thread.sleep(100); // the hosts list loads in the background
            shadowOf(Looper.getMainLooper()).idle();
        }

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        WebResourceResponse blocked = client.shouldInterceptRequest(page.webView, request("https://ads.doubleclick.net/pixel.gif"));
        // The blocked answer is a response whose stream has zero bytes.
        assertEquals(0, blocked.getData().available());
        // A null answer lets the WebView load the request itself, so the local address goes
        // through.
        assertNull(client.shouldInterceptRequest(page.webView, request("http://127.0.0.1:8080/video.mp4")));
    }

    private static WebResourceRequest request(String url) {
        // Apart from the URL, every value is fixed: GET, not the main frame, no redirect, no
        // gesture, no headers.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
