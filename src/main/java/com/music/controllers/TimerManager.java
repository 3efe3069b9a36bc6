/*
 * Keeps one shared Timer that runs a Runnable once on the main thread after a delay. It also
 * stores a trigger time and a duration in minutes, which callers set and read back; nothing here
 * derives those two values from the timer.
 */
package com.music.controllers;

import android.content.Context;

import com.welvelix.common.AppContext;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Simple singleton class for managing a {@link java.util.Timer}
 * whose task runs on the main UI thread.
 */
public class TimerManager {

    private static volatile TimerManager gInstance = null;

    private Timer mTimer;
    private final Context mAppContext;
    /**
     * Stays -1 until setTriggerAtMillis is called. The same holds for mDurationInMin with
     * setDuration.
     */
    private long mTriggerAtMillis = -1;
    private int mDurationInMin = -1;

    public static TimerManager getInstance(Context context) {
        if (null == gInstance) {
            synchronized (AudioPlayer.class) {
                if (null == gInstance) {
                    gInstance = new TimerManager(context.getApplicationContext());
                }
            }
        }
        return gInstance;
    }

    private TimerManager(Context context) {
        mAppContext = context;
    }

    /**
     * Each call creates a new Timer and stores it in mTimer, so cancelTimer reaches only the most
     * recent one. The delay is in milliseconds; for example, 60000 fires after one minute.
     */
    public void setTimer(long delay, Runnable runnable) {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the runnable is handed
                // to the main UI thread here.
                AppContext.runOnMainUiThread(runnable);
            }
        }, delay);
    }

    public void cancelTimer() {
        // mTimer is null until setTimer is first called, and cancelling then does nothing.
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    public long getTriggerAtMillis() {
        return mTriggerAtMillis;
    }

    public void setTriggerAtMillis(long triggerAtMillis) {
        mTriggerAtMillis = triggerAtMillis;
    }

    public int getDuration() {
        return mDurationInMin;
    }

    public void setDuration(int durationInMin) {
        mDurationInMin = durationInMin;
    }
}
