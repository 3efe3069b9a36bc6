/*
 * Lowers the cast volume by 10 on a 0 to 100 scale. It counts from 0 when the shared state's
 * active flag is set, and updates volumeState only after the send reports success.
 */
package cast.tasks;

import app.logging.Logger2;
import app.httpserver.CastMediaController;
import app.httpserver.FractionClamp;

import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;

public final class VolumeDecreaseRunnable implements Runnable {
    @Override
    public final void run() {
        Logger2 logger2 = CastWebVideoPresenter.LOG;
        FractionClamp volumeState = CastMediaController.volumeState;
        int n = -Math.abs(10);
        boolean bl = volumeState.active;
        int newVolume = 0;
        int currentVolume = bl ? 0 : Math.round(volumeState.value * 100.0f);
        // The result is clamped to 0..100. A stored 0.35 gives 35 - 10 = 25, while a stored 0.05
        // gives -5 and sends 0.
        if ((n += currentVolume) < 0) {
            newVolume = 0;
        } else {
            newVolume = n;
            if (n > 100) {
                newVolume = 100;
            }
        }
        if (CastMediaController.sendMediaCommandWithData(4, "volume", newVolume)) {
            float fraction = FractionClamp.clamp(newVolume);
            // The active flag follows whether the clamped result is at most 0. The stored value is
            // replaced only when it is positive, so sending 0 keeps the last nonzero level.
            volumeState.active = fraction <= 0.0f;
            if (fraction > 0.0f) {
                volumeState.value = fraction;
            }
        }
    }
}
