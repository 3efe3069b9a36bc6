/*
 * Announces the start of detection for a URL. It logs with the bridge's tag, appends a line to the
 * owning detector's debug log when debug mode is on, and calls onDetectStart on that detector's
 * callback if one is set.
 */
package app.injection;

import app.media.helper.AnalyticsTracker;
import com.welvelix.common.AppContext;

public final class StartDetectRunnable implements Runnable {

    public final MediaDetector.MediaJsBridge owner;
    public final String url;

    public StartDetectRunnable(MediaDetector.MediaJsBridge owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        MediaDetector.MediaJsBridge jsBridge = this.owner;
        MediaDetector detector = jsBridge.owner;
        String url = this.url;
        MediaDetector.logger.debug(jsBridge.tag + " startDetect: " + url);
        // The three appends add one newline-terminated line per call, and the log is not trimmed
        // here.
        if (AnalyticsTracker.isDebugEnabled(AppContext.AppContext)) {
            detector.debugLog.append("startDetect: url = ");
            detector.debugLog.append(url);
            detector.debugLog.append("\n");
        }
        DetectCallback callback = detector.callback;
        if (callback != null) {
            callback.onDetectStart();
        }
    }
}
