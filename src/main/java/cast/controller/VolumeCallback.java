package cast.controller;

import app.player2.ResultCallback2;

/**
 * Volume setting callback wrapper - re-enables volume setting and forwards the result to the original callback
 */
public final class VolumeCallback implements ResultCallback2 {
    public final CastController controller;
    public final ResultCallback2 listener;

    public VolumeCallback(CastController controller, ResultCallback2 listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void onResult(Object result) {
        Boolean success = (Boolean) result;
        CastController.LOG.info("==============> ThinkCastController > setVolume > set volume result: " + success);
        // Setting canSetVolume back to true on both success and failure lets the next volume
        // change go through; it happens before the listener runs.
        controller.canSetVolume = true;
        listener.onResult(success);
    }
}
