/*
 * Receives the Boolean result of the device's play() for one playback attempt and passes it to the
 * optional title-bar callback, unless the controller's generation check forces a FALSE answer
 * instead.
 */
package cast.controller;

import androidx.annotation.Nullable;

import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;
import com.welvelix.thinkcast.core.OnComplete;

/**
 * Result of play() after the ready check: stale generations answer false, else the result goes
 * to the callback.
 */
public final class PlayCallback implements OnComplete<Boolean> {
    public final CastController controller;
    public final long generation;
    @Nullable
    public final TitleBarCallback callback;

    public PlayCallback(CastController controller, long generation, @Nullable TitleBarCallback callback) {
        this.controller = controller;
        this.generation = generation;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Boolean success) {
        // When this check returns true, the callback gets FALSE whatever play() reported, and no
        // success or failure line is logged.
        if (controller.isCurrentGeneration(generation, "callPlayAfterReadyCheck:result")) {
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(success);
        }
        // A null result counts as failure here and logs the warning.
        if (Boolean.TRUE.equals(success)) {
            CastController.LOG.info("playNetworkVideo: play() succeeded");
        } else {
            CastController.LOG.warn("playNetworkVideo: play() failed even after confirming video ready", null);
        }
    }
}
