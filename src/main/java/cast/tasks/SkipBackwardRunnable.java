/*
 * Sends command 5 with a fixed 15000 under the key space when run. The forward task differs only
 * in using command 6.
 */
package cast.tasks;

import app.logging.Logger2;
import app.httpserver.CastMediaController;

import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;

public final class SkipBackwardRunnable implements Runnable {
    @Override
    public final void run() {
        Logger2 logger2 = CastWebVideoPresenter.LOG;
        CastMediaController.sendMediaCommandWithData(5, "space", 15000);
    }
}
