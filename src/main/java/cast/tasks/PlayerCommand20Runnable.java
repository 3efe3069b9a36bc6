/*
 * Sends media command 20 through CastMediaController, with no data, when run.
 */
package cast.tasks;

import app.httpserver.CastMediaController;

public final class PlayerCommand20Runnable implements Runnable {
    @Override
    public final void run() {
        CastMediaController.sendMediaCommand(20);
    }
}
