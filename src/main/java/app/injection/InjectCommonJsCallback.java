/*
 * Runs when the WebView finishes evaluating the common injected script. It logs the evaluation
 * result, then marks one of the host detector's two readiness flags according to whether the
 * detector's callback handles this view. It then takes out the URLs queued for that same side and
 * passes them to MediaDetector.injectM3u8Urls for this view. The host's flags and pending lists
 * are state shared with the detector.
 */
package app.injection;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.media.helper.AnalyticsTracker;
import app.web.WebConfig;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;
import com.welvelix.common.AppContext;

import java.util.ArrayList;

public final class InjectCommonJsCallback implements ValueCallback {
    public final MediaDetector host;
    public final WebView webView;


    public InjectCommonJsCallback(MediaDetector mediaDetector, WebView webView) {
        this.host = mediaDetector;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object value) {
        ArrayList arrayList;
        String result = (String) value;
        final MediaDetector detector = this.host;
        final WebView view = this.webView;
        MediaDetector.logger.d("injectCommonJs success");
        MediaDetector logTarget = this.host;
        // The URL goes into the host's debug buffer only when debug logging is enabled for the app
        // context.
        if (AnalyticsTracker.isDebugLogEnabled(AppContext.AppContext)) {
            logTarget.debugLog.append("injectCommonJs success, url:").append(view.getUrl()).append("\n");
        }
        if (WebConfig.enabled) {
            MultiCallbackAdapter.appendAndLog("commonJs evaluatedJavascript Result: ", result, MediaDetector.logger);
        }
        // The shouldHandle result picks the side. True sets isWebReady and later drains
        // pendingAppUrls, while false sets isBgReady and drains pendingWebUrls.
        if (detector.callback.shouldHandle(view)) {
            detector.isWebReady = true;
        } else {
            detector.isBgReady = true;
        }
        if (detector.callback.shouldHandle(view)) {
            // Copying and clearing under the list's own lock keeps the lock held only briefly, and
            // it is released before injectM3u8Urls runs.
            synchronized (detector.pendingAppUrls) {
                arrayList = new ArrayList(detector.pendingAppUrls);
                detector.pendingAppUrls.clear();
            }
        } else {
            synchronized (detector.pendingWebUrls) {
                arrayList = new ArrayList(detector.pendingWebUrls);
                detector.pendingWebUrls.clear();
            }
        }
        MediaDetector.injectM3u8Urls(view, arrayList);
    }
}
