/*
 * Receives calls from the scripts that NestedWebView injects under the name JsInternal. Only
 * methods marked @JavascriptInterface can be reached from the page.
 */
package webview;

import android.webkit.JavascriptInterface;


import app.logging.Logger2;

public final class WebViewJsBridge {
    public final NestedWebView webView;

    public WebViewJsBridge(NestedWebView nestedWebView) {
        this.webView = nestedWebView;
    }

    @JavascriptInterface
    public void jsLog(String message) {
        NestedWebView.LOG.debug("[jsLog], " + message);
    }

    @JavascriptInterface
    public void onGetContentHeight(int height) {
        NestedWebView nestedWebView = this.webView;
        // Scripts report CSS pixels, and multiplying by density gives device pixels: 1200 at
        // density 2.75 becomes 3300. The view's current height is recorded as well.
        nestedWebView.webContentHeight = height * nestedWebView.getResources().getDisplayMetrics().density;
        nestedWebView.webViewHeight = nestedWebView.getHeight();
    }

    @JavascriptInterface
    public void onGetThemeColor(String themeColor) {
        Logger2 logger = NestedWebView.LOG;
    }
}
