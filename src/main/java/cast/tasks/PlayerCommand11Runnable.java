/*
 * Sends media command 11 through CastMediaController, with no data, when run.
 */
package cast.tasks;

import app.httpserver.CastMediaController;

public final class PlayerCommand11Runnable implements Runnable {
    @Override
    public final void run() {
        CastMediaController.sendMediaCommand(11);
    }
}
