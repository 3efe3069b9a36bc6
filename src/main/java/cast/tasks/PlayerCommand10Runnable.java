/*
 * Sends media command 10 through CastMediaController, with no data, when run.
 */
package cast.tasks;

import app.httpserver.CastMediaController;

public final class PlayerCommand10Runnable implements Runnable {
    @Override
    public final void run() {
        CastMediaController.sendMediaCommand(10);
    }
}
