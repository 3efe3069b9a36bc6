/*
 * Reports an error message from the page script: it logs the text with a fixed prefix through the
 * detector's logger and then passes the same text to the owner's detect callback, if one is set;
 * with no callback the error is only logged.
 */
package app.injection;

import app.logging.Logger2;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

public final class MediaErrorNotifier implements Runnable {
    public final MediaDetector.MediaJsBridge bridge;
    public final String message;

    public MediaErrorNotifier(MediaDetector.MediaJsBridge mediaJsBridge, String message) {
        this.bridge = mediaJsBridge;
        this.message = message;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MediaDetector.logger;
        String errorMessage = this.message;
        MultiCallbackAdapter.appendAndLog("ThMediaJs.onError: ", errorMessage, logger2);
        DetectCallback callback = this.bridge.owner.callback;
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }
}
