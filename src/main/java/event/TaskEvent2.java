package event;

import app.util2.ForegroundServiceStarter;
import cast.controller.CastController;

/**
 * Start result of the cast web server service; only logged, the server state is kept by the caller.
 */
public final class TaskEvent2 implements ForegroundServiceStarter.StartCallback {

    @Override
    public final void onStarted(boolean success) {
        CastController.LOG.info("onStartServiceComplete " + success);
    }
}
