/*
 * Sends a seek as command 7 with the target under the key position. Seconds are multiplied by
 * 1000, so 90 seconds goes out as 90000.
 */
package cast.tasks;

import app.logging.Logger2;
import app.httpserver.CastMediaController;

import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;

public final class SeekToSecondRunnable implements Runnable {
    public final int seconds;

    public SeekToSecondRunnable(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        Logger2 logger2 = CastWebVideoPresenter.LOG;
        int seconds = this.seconds;
        CastMediaController.sendMediaCommandWithData(7, "position", seconds * 1000);
    }
}
