/*
 * Runnable that evaluates a prepared script in a WebView and passes the result to an
 * InjectCommonJsCallback tied to the same detector and view; JsConfigInjectTask posts it to the
 * main thread when no site-specific script was chosen.
 */
package app.injection;

import android.webkit.WebView;

import com.welvelix.common.AppContext;
import app.media.helper.AnalyticsTracker;

public final class CommonJsInjectTask implements Runnable {
    public final MediaDetector browser;
    public final WebView webView;
    public final String script;

    public CommonJsInjectTask(WebView webView, MediaDetector browser, String script) {
        this.browser = browser;
        this.webView = webView;
        this.script = script;
    }

    @Override
    public final void run() {
        MediaDetector.logger.debug("injectCommonJs, url: " + webView.getUrl());
        // The detector's shared debug buffer is written only when debug logging is enabled for the
        // app context, and the entry is added before the script is evaluated.
        if (AnalyticsTracker.isDebugLogEnabled(AppContext.AppContext)) {
            StringBuffer sb = browser.debugLog;
            sb.append("injectCommonJs success, url:");
            sb.append(webView.getUrl());
            sb.append("\n");
        }
        WebView webView = this.webView;
        InjectCommonJsCallback callback = new InjectCommonJsCallback(browser, webView);
        webView.evaluateJavascript(script, callback);
    }
}
