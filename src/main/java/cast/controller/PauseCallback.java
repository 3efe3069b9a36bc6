/*
 * Forwards a pause result to the listener, first setting the controller's playState to PAUSED only
 * when the pause succeeded; a failure leaves the state as it was.
 */
package cast.controller;

import app.model.PlayState;
import app.ui2.TitleBarListener;

import app.player2.ResultCallback2;

/**
 * Pause callback
 */
public final class PauseCallback implements ResultCallback2 {
    public final CastController controller;
    public final TitleBarListener listener;

    public PauseCallback(CastController controller, TitleBarListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void onResult(Object result) {
        Boolean success = (Boolean) result;
        if (success) {
            controller.playState = PlayState.PAUSED;
        }
        listener.onResult(success);
    }
}
