/*
 * Handles the result of loading a local image URL onto a cast device. On success it marks the
 * controller as transitioning, records the start time and calls play, whose result goes straight
 * to mediaSource. On failure it reports false to mediaSource.
 */
package cast.controller;

import android.os.SystemClock;

import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;

import com.welvelix.thinkcast.core.CastDevice;
import app.player2.ResultCallback2;
import app.logging.Logger2;
import app.model.PlayState;

/**
 * Local image loading callback
 */
public final class LocalImageCallback implements ResultCallback2 {
    public final CastController controller;
    public final long requestId;
    public final ResultCallback2 mediaSource;
    public final CastDevice castSession;

    public LocalImageCallback(CastController controller, long requestId, ResultCallback2 mediaSource, CastDevice castSession) {
        this.controller = controller;
        this.requestId = requestId;
        this.mediaSource = mediaSource;
        this.castSession = castSession;
    }

    @Override
    public final void onResult(Object result) {
        Boolean success = (Boolean) result;
        // If isCurrentGeneration returns true, the callback returns at once and changes neither
        // the controller state nor mediaSource.
        if (controller.isCurrentGeneration(requestId, "showLocalImage:loadImageUrl")) {
            Logger2 presenterLog = CastImagePresenter.LOG;
            return;
        }
        if (!success) {
            CastController.LOG.error("Fail to setAVTransportURI showLocalImage", null);
            Logger2 presenterLog = CastImagePresenter.LOG;
            mediaSource.onResult(Boolean.FALSE);
        } else {
            // playState and playStartTime are set before play is called, so they are already in
            // place when the device's play result arrives.
            controller.playState = PlayState.TRANSITIONING;
            controller.playStartTime = SystemClock.elapsedRealtime();
            castSession.play(mediaSource::onResult);
        }
    }
}
