package app.injection;

import app.logging.Logger2;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

/**
 * Logs a JS error and forwards it to the detect callback. Without a callback, the error is only
 * logged.
 */
public final class MediaErrorNotifier implements Runnable {
    public final MediaDetector.MediaJsBridge bridge;
    public final String message;

    public MediaErrorNotifier(MediaDetector.MediaJsBridge mediaJsBridge, String str) {
        this.bridge = mediaJsBridge;
        this.message = str;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MediaDetector.logger;
        String str = this.message;
        MultiCallbackAdapter.appendAndLog("ThMediaJs.onError: ", str, logger2);
        DetectCallback callback = this.bridge.owner.callback;
        if (callback != null) {
            callback.onError(str);
        }
    }
}
