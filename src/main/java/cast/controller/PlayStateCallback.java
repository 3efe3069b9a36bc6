/*
 * Forwards a play result to the listener, setting the controller's playState to PLAYING only on
 * success, so a failed play keeps whatever state was there before.
 */
package cast.controller;

import app.model.PlayState;
import app.ui2.WebBrowserCallback;

import app.player2.ResultCallback2;

/**
 * Play state callback
 */
public final class PlayStateCallback implements ResultCallback2 {
    public final CastController controller;
    public final WebBrowserCallback listener;

    public PlayStateCallback(CastController controller, WebBrowserCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void onResult(Object result) {
        Boolean success = (Boolean) result;
        if (success) {
            controller.playState = PlayState.PLAYING;
        }
        listener.onResult(success);
    }
}
