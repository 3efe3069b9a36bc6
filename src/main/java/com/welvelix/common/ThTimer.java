/*
 * Runs a task once or repeatedly on a new background thread, after an optional delay. mIsRunning
 * makes a second schedule on the same instance fail until that thread ends. cancel sets a flag
 * that the loop checks between runs. Each timer that starts is added to the static sThTimers list,
 * and cancel removes it.
 */
package com.welvelix.common;

import java.util.ArrayList;
import java.util.List;

public class ThTimer {

    private static final ThLog gDebug = ThLog.createCommonLogger("ThTimer");

    private volatile boolean mIsCancelled = false;
    private volatile boolean mIsRunning = false;

    /**
     * Static list that holds each timer from a successful schedule until cancel removes it.
     */
    private static final List<ThTimer> sThTimers = new ArrayList<>();

    public boolean schedule(Runnable runnable, long delay) {
        return schedule(runnable, delay, 0);
    }

    /**
     * delay and period are in milliseconds, as Thread.sleep takes them. A period of zero or less
     * gives a single run, and false means the timer is already running.
     */
    public boolean schedule(Runnable runnable, long delay, long period) {
        if (mIsRunning) {
            gDebug.d("Already running. Don't execute");
            return false;
        }
        
        // Clearing the cancel flag lets a timer that was cancelled be scheduled again.
        mIsCancelled = false;
        mIsRunning = true;

        new Thread(() -> {

            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    gDebug.e(e);
                }
            }
            // Cancellation is checked only between runs, so a run in progress finishes; no run
            // happens if cancel() comes during the delay.
            while (!mIsCancelled) {
                runnable.run();
                if (period > 0) {
                    try {
                        Thread.sleep(period);
                    } catch (InterruptedException e) {
                        gDebug.e(e);
                    }
                } else {
                    break;
                }
            }

            // mIsRunning is cleared only when the loop ends. With a 1000 ms period, a cancel just
            // after a run still makes schedule return false for up to about a second.
            mIsRunning = false;
        }).start();
        
        sThTimers.add(this);
        
        return true;
    }

    public void cancel() {
        mIsCancelled = true;
        sThTimers.remove(this);
    }
}
