/*
 * Runnable that sends media command 3 through CastMediaController each run.
 */
package app.httpserver;

public final class PollTask implements Runnable {

    @Override
    public final void run() {
        CastMediaController.sendMediaCommand(3);
    }
}
