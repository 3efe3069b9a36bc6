/*
 * Runs as a TimerTask for a ProcessAliveTracker. Each run bumps the tracker's in-memory heartbeat
 * count, stores the current time under last_heartbeat_time in the shared pdaes store, and logs the
 * new count.
 */
package app.heartbeat;

import app.prefs.SharedPreferencesHelper;

import java.util.TimerTask;

import app.logging.Logger2;

public final class HeartbeatTask extends TimerTask {
    public final ProcessAliveTracker mTracker;

    public HeartbeatTask(ProcessAliveTracker tracker) {
        mTracker = tracker;
    }

    @Override
    public final void run() {
        ProcessAliveTracker tracker = mTracker;
        tracker.heartbeatCount++;
        SharedPreferencesHelper sp = ProcessAliveTracker.statsStore;
        sp.putLong(tracker.context, "last_heartbeat_time", System.currentTimeMillis());
        Logger2 logger = ProcessAliveTracker.logger;
        logger.debug("onHeartbeat: " + tracker.heartbeatCount);
    }
}
