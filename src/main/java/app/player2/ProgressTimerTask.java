/*
 * Runs on the timer's thread each second. Once its session is stale it cancels itself; otherwise
 * it hands a RefreshTask to AppContext.post instead of refreshing on the timer thread.
 */
package app.player2;

import java.util.TimerTask;

import com.welvelix.common.AppContext;

public final class ProgressTimerTask extends TimerTask {

    public final ElleTiaController2 controller;
    public final int sessionId;

    public ProgressTimerTask(ElleTiaController2 controller, int sessionId) {
        this.controller = controller;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        ElleTiaController2 controller = this.controller;
        int sessionId = this.sessionId;
        if (!controller.isCurrentSession(sessionId)) {
            cancel();
            return;
        }
        AppContext.post(new RefreshTask(this, sessionId));
    }
}
