/*
 * Sends media command 1 through CastMediaController, with no data, when run.
 */
package cast.tasks;

import app.httpserver.CastMediaController;

public final class PlayerCommand1Runnable implements Runnable {
    @Override
    public final void run() {
        CastMediaController.sendMediaCommand(1);
    }
}
