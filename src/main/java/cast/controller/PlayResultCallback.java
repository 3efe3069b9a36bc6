/*
 * Reports the outcome of the play call made after a network video was confirmed ready, passing the
 * device's success flag to the caller's callback and then logging it.
 */
package cast.controller;

import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

import app.player2.ResultCallback2;

/**
 * Play result callback
 */
public final class PlayResultCallback implements ResultCallback2 {
    public final CastController controller;
    public final long requestId;
    public final TitleBarCallback callback;

    public PlayResultCallback(CastController controller, long requestId, TitleBarCallback callback) {
        this.controller = controller;
        this.requestId = requestId;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        Boolean success = (Boolean) result;
        // A true isCurrentGeneration result replaces the device's answer with false, so the caller
        // never sees success for this request.
        if (controller.isCurrentGeneration(requestId, "callPlayAfterReadyCheck:play")) {
            callback.onResult(Boolean.FALSE);
            return;
        }
        // The callback gets the raw device result before anything is logged.
        callback.onResult(success);
        if (success) {
            CastController.LOG.info("playNetworkVideo: play() succeeded");
        } else {
            CastController.LOG.warn("playNetworkVideo: play() failed even after confirming video ready", null);
        }
    }
}
