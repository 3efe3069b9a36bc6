/*
 * Runs when the WebView finishes evaluating the page-specific injected script. It logs the result,
 * then checks whether the host detector has the common script. If it does not, it hands a
 * UiRunnable for this view to the normal-priority thread pool. Otherwise it marks the web or
 * background readiness flag, using the same shouldHandle split as the common-script callback.
 */
package app.injection;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.media.helper.AnalyticsTracker;
import app.web.WebConfig;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

public final class InjectSpecificJsCallback implements ValueCallback {
    public final MediaDetector host;
    public final WebView webView;

    public InjectSpecificJsCallback(MediaDetector mediaDetector, WebView webView) {
        this.host = mediaDetector;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String result = (String) value;
        MediaDetector.logger.d("injectSpecificJs success");
        MediaDetector logTarget = this.host;
        if (AnalyticsTracker.isDebugLogEnabled(AppContext.AppContext)) {
            logTarget.debugLog.append("injectSpecificJs success").append("\n");
        }
        MediaDetector detector = this.host;
        WebView view = this.webView;
        if (WebConfig.enabled) {
            MultiCallbackAdapter.appendAndLog("specificJs evaluatedJavascript Result: ", result, MediaDetector.logger);
        }
        // On this branch neither readiness flag is set by this callback.
        if (!detector.hasCommonJs) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new UiRunnable(0, detector, view));
        } else if (detector.callback.shouldHandle(view)) {
            detector.isWebReady = true;
        } else {
            detector.isBgReady = true;
        }
    }
}
