package roku;

import app.player2.ResultCallback2;

/**
 * Carries the result of one channel command (play, pause, stop) to its callback when run.
 */
public final class CommandResultRunnable implements Runnable {
    public final ResultCallback2 callback;
    public final boolean success;

    public CommandResultRunnable(ResultCallback2 callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        callback.onResult(success);
    }
}
