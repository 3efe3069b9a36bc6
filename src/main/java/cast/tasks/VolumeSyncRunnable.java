/*
 * Toggles the sent volume based on the shared state. With active set, it sends the stored level,
 * at least 1; otherwise it sends 0. It then updates the state if the send succeeds.
 */
package cast.tasks;

import app.httpserver.CastMediaController;
import app.httpserver.FractionClamp;

public final class VolumeSyncRunnable implements Runnable {
    @Override
    public final void run() {
        FractionClamp volumeState = CastMediaController.volumeState;
        boolean bl = volumeState.active;
        int n = 0;
        if (bl) {
            // A stored 0.004 rounds to 0 and is raised to 1, so this branch never sends 0.
            n = Math.max(1, Math.round(volumeState.value * 100.0f));
        }
        if (CastMediaController.sendMediaCommandWithData(4, "volume", n)) {
            float fraction = FractionClamp.clamp(n);
            volumeState.active = fraction <= 0.0f;
            if (fraction > 0.0f) {
                volumeState.value = fraction;
            }
        }
    }
}
