/*
 * Checks the session again because a load, stop or release may come between posting and running,
 * then refreshes volume and duration.
 */
package app.player2;

public final class RefreshTask implements Runnable {

    public final ProgressTimerTask task;
    public final int sessionId;

    public RefreshTask(ProgressTimerTask task, int sessionId) {
        this.task = task;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        ElleTiaController2 controller = task.controller;
        int sessionId = this.sessionId;
        if (!controller.isCurrentSession(sessionId)) {
            return;
        }
        controller.refreshVolume(sessionId);
        controller.refreshDuration(sessionId);
    }
}
