/*
 * Timer task that asks the browser controller for position and duration on each tick, without the
 * volume check.
 */
package app.player2;

import java.util.TimerTask;

public final class PositionPollTask extends TimerTask {
    public final BrowserElleTiaController controller;

    public PositionPollTask(BrowserElleTiaController browserElleTiaController) {
        this.controller = browserElleTiaController;
    }

    @Override
    public void run() {
        this.controller.refreshState(false);
    }
}
