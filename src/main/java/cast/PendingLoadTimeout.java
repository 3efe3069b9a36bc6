package cast;

import com.google.android.gms.cast.CastStatusCodes;

/**
 * Fails a load that got no answer within its time, if that load is still the pending one.
 */
public final class PendingLoadTimeout implements Runnable {
    public final CastController controller;
    public final int generation;

    public PendingLoadTimeout(CastController controller, int generation) {
        this.controller = controller;
        this.generation = generation;
    }

    @Override
    public void run() {
        // A newer load or a reset has moved the generation on; that load answers for itself.
        if (controller.pendingCallback == null || controller.generation != generation) {
            return;
        }
        controller.failPendingLoad(CastStatusCodes.TIMEOUT, "loadTimeout");
    }
}
