/*
 * Sends media command 2 through CastMediaController, with no data, when run.
 */
package cast.tasks;

import app.httpserver.CastMediaController;

public final class PlayerCommand2Runnable implements Runnable {
    @Override
    public final void run() {
        CastMediaController.sendMediaCommand(2);
    }
}
