/*
 * Hooks a browser fragment's WebView events into its media detector and its page-start handling,
 * and can answer ad requests with an empty body. Page start, resource load and page finish each
 * forward the URL to the detector when one is set. The fragment's handlePageStart also runs on
 * every start except about:blank. Navigation to schemes other than http, https and blob is
 * cancelled, and each accepted navigation is marked as user navigation first.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.HashSet;

import app.adblock.AdUrlMatcher;
import app.adblock.HostsBlocklist;
import app.injection.MediaDetector;
import app.media.helper.AnalyticsTracker;
import app.web.WebConfig;
import app.logging.Logger2;

public final class BrowserWebViewClient extends WebViewClient {
    public final BrowserFragment browser;

    public BrowserWebViewClient(BrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Logger2 logger = BrowserFragment.LOG;
        boolean enabled = WebConfig.enabled;
        MediaDetector detector = browser.mediaDetector;
        // The detector is optional, so every callback null-checks it. Each resource URL is offered
        // for m3u8 detection by content type.
        if (detector != null) {
            detector.detectM3u8ByContentType(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger2 logger = BrowserFragment.LOG;
        boolean enabled = WebConfig.enabled;
        if (browser.mediaDetector != null) {
            // Only a finish for the URL the WebView currently shows counts. If another load has
            // already replaced it, view.getUrl() differs and the finish is ignored. The detector
            // gets the fragment's webView, not the view passed in.
            if (url != null && url.equals(view.getUrl()) && !url.equals("about:blank")) {
                browser.mediaDetector.onUrlLoaded(browser.webView, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The check ignores case, so "ABOUT:BLANK" also returns early. That skips both the
        // detector and handlePageStart.
        if ("about:blank".equalsIgnoreCase(url)) {
            return;
        }
        Logger2 logger = BrowserFragment.LOG;
        boolean enabled = WebConfig.enabled;
        MediaDetector detector = browser.mediaDetector;
        if (detector != null) {
            detector.onUrlLoading(browser.webView, url);
        }
        // Runs after the detector has seen the URL.
        BrowserFragment.handlePageStart(browser, view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Context ctx = browser.getContext();
        // The preference defaults to false, so ad interception is off until it is turned on.
        if (AnalyticsTracker.PREFS.getBoolean(ctx, "intercept_browser_ad_enabled", false)) {
            String reqUrl = request.getUrl().toString();
            if (AdUrlMatcher.matches(reqUrl)) {
                HashSet blockedHosts = HostsBlocklist.blockedHosts;
                // Blocked ad requests get an empty response
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
        }
        // The base implementation returns null, which lets the WebView load the request normally.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null || request.getUrl() == null || browser.getActivity() == null) {
            // Returning false lets the WebView load the URL itself. This also happens when the
            // fragment is detached from its activity.
            return false;
        }
        String url = request.getUrl().toString();
        // Marked before the scheme check, so cancelled schemes are marked as user navigation too.
        BrowserFragment.markUserNavigation(browser, true);
        // Schemes other than web and blob are not loaded
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("blob:")) {
            return true;
        }
        // Hands the URL to the String overload. Unless that overload is overridden, it returns
        // false, so the WebView loads the page.
        return shouldOverrideUrlLoading(view, url);
    }
}
