/*
 * Receives a media duration from a cast device query and decides whether a network video can
 * start. A positive duration hands off to the controller's playWhenReady. Anything else goes back
 * to waitForVideoReady with the same start time, so the check repeats. The request id, start time,
 * device and caller's callback are passed on unchanged through each round.
 */
package cast.controller;

import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;

import com.welvelix.thinkcast.core.CastDevice;
import app.player2.ResultCallback2;

/**
 * Duration polling callback for network video
 */
public final class DurationCheckCallback implements ResultCallback2 {
    public final CastController controller;
    public final long requestId;
    public final TitleBarCallback callback;
    public final long startTimeMs;
    public final CastDevice castSession;

    public DurationCheckCallback(long requestId, long startTimeMs, TitleBarCallback callback, CastController controller, CastDevice castSession) {
        this.controller = controller;
        this.requestId = requestId;
        this.callback = callback;
        this.startTimeMs = startTimeMs;
        this.castSession = castSession;
    }

    @Override
    public final void onResult(Object result) {
        Long duration = (Long) result;
        // When isCurrentGeneration returns true for this request id, the caller gets false and
        // neither play nor any further check happens.
        if (controller.isCurrentGeneration(requestId, "checkVideoReadyAndPlay:getMediaDuration")) {
            callback.onResult(Boolean.FALSE);
            return;
        }
        // Elapsed time is measured from the original startTimeMs rather than from the latest
        // check, so it grows across rounds; here it is only logged.
        long elapsed = android.os.SystemClock.elapsedRealtime() - startTimeMs;
        CastController.LOG.info("playNetworkVideo: checking media duration, duration=" + duration + "ms, elapsed=" + elapsed + "ms");

        // A null result would throw on unboxing here; zero or a negative value counts as not ready
        // and leads to another wait.
        if (duration > 0) {
            CastController.LOG.info("playNetworkVideo: media duration available (" + duration + "ms), video ready, calling play()");
            controller.playWhenReady(castSession, requestId, callback);
        } else {
            CastController.LOG.info("playNetworkVideo: media duration not available yet, continue waiting");
            controller.waitForVideoReady(castSession, requestId, callback, startTimeMs);
        }
    }
}
