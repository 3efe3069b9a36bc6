/*
 * Measures how long the app process stays alive and sends a daily alive event whenever none was
 * sent in the last 24 hours. Timestamps and counters are kept in a preference store so they
 * survive restarts. start() first records the new process start, then runs two timers. One checks
 * every 24 hours, beginning at once, whether an event is due; the other writes a heartbeat time
 * every minute. On the next process start, the last heartbeat minus the last start time becomes
 * the previous alive duration that the event reports.
 */
package com.welvelix.common.track.utils;

import android.content.Context;

import com.welvelix.common.ThLog;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;
import com.welvelix.common.track.EasyTracker;

import java.util.Timer;
import java.util.TimerTask;

public class ProcessDailyAliveEventSender {

    private static final ThLog gDebug = ThLog.createCommonLogger("pdaes");
    private static final ConfigProxy sConfig = PreferenceFactory.create("pdaes");

    private static final String KEY_PROCESS_START_COUNT = "process_start_count";
    private static final String KEY_PROCESS_START_TIME = "process_start_time";
    private static final String KEY_LAST_HEARTBEAT_TIME = "last_heartbeat_time";
    private static final String KEY_LAST_PROCESS_ALIVE_DURATION = "last_process_alive_duration";
    private static final String KEY_LAST_SEND_EVENT_TIME = "last_send_event_time";
    private static final String EVENT_PROCESS_DAILY_ALIVE = "th_process_daily_alive";

    private static final long INTERVAL_HEARTBEAT = 60 * 1000;
    private static final long INTERVAL_SEND_EVENT = 1000 * 60 * 60 * 24;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static ProcessDailyAliveEventSender gInstance;

    private final Context mAppContext;
    private volatile boolean mStarted;

    private int mHeartbeatCount;
    /**
     * Counts events sent by this process only. start() resets it to zero and it is never stored.
     */
    private int mProgressActiveDays;

    public static ProcessDailyAliveEventSender getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ProcessDailyAliveEventSender.class) {
                if (gInstance == null) {
                    gInstance = new ProcessDailyAliveEventSender(context);
                }
            }
        }
        return gInstance;
    }

    private ProcessDailyAliveEventSender(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public void start() {
        if (mStarted) {
            return;
        }
        // Runs before the timers so that KEY_PROCESS_START_TIME already holds this process's start
        // time when the first, immediate send computes current_process_alive_duration.
        onProcessStart();
        mProgressActiveDays = 0;
        // Each Timer has its own thread, so sendEventIfNeeded and onHeartbeat run off the caller's
        // thread and may overlap.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                sendEventIfNeeded();
            }
        }, 0, INTERVAL_SEND_EVENT);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                onHeartbeat();
            }
        }, INTERVAL_HEARTBEAT, INTERVAL_HEARTBEAT);
        mStarted = true;
    }

    private void sendEventIfNeeded() {
        long lastSendEventTime = sConfig.getValue(mAppContext, KEY_LAST_SEND_EVENT_TIME, 0L);
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastSendEventTime;
        // Skips only when a positive last-send time lies less than 86,400,000 ms in the past. For
        // example, sent at 10:00 and checked at 09:59 the next day gives a smaller delta, so it
        // skips. A never-set time of 0, or a last time in the future (negative delta), sends.
        if (lastSendEventTime > 0 && deltaTime > 0 && deltaTime < INTERVAL_SEND_EVENT) {
            gDebug.d("Already sent in one day, don't send progress_active_days event again");
            return;
        }

        mProgressActiveDays++;
        gDebug.d("==> Send process_daily_alive, ProgressActiveDays: " + mProgressActiveDays);
        EasyTracker.getInstance().sendEvent(EVENT_PROCESS_DAILY_ALIVE,
                new EasyTracker.EventParamBuilder()
                        .add("progress_active_days", mProgressActiveDays)
                        .add("progress_start_count", sConfig.getValue(mAppContext, KEY_PROCESS_START_COUNT, 0L))
                        .add("last_process_alive_duration", sConfig.getValue(mAppContext, KEY_LAST_PROCESS_ALIVE_DURATION, 0L))
                        .add("current_process_alive_duration", System.currentTimeMillis() - sConfig.getValue(mAppContext, KEY_PROCESS_START_TIME, 0L))
                        .build()
        );
        sConfig.setValue(mAppContext, KEY_LAST_SEND_EVENT_TIME, System.currentTimeMillis());
    }

    private void onHeartbeat() {
        mHeartbeatCount++;
        sConfig.setValue(mAppContext, KEY_LAST_HEARTBEAT_TIME, System.currentTimeMillis());
        gDebug.d("onHeartbeat: " + mHeartbeatCount);
    }

    private void onProcessStart() {
        gDebug.d("onProcessStart");
        long lastProcessStartTime = sConfig.getValue(mAppContext, KEY_PROCESS_START_TIME, 0L);
        long lastProcessLastHeartbeatTime = sConfig.getValue(mAppContext, KEY_LAST_HEARTBEAT_TIME, 0L);
        // Example: a start of 1,000,000 and a last heartbeat of 4,600,000 store 3,600,000 ms. If
        // the previous process died before its first heartbeat, the stored heartbeat predates its
        // start and the old duration is kept.
        if (lastProcessStartTime > 0 && lastProcessLastHeartbeatTime > 0
                && lastProcessLastHeartbeatTime > lastProcessStartTime) {
            sConfig.setValue(mAppContext, KEY_LAST_PROCESS_ALIVE_DURATION,
                    lastProcessLastHeartbeatTime - lastProcessStartTime);
        }
        sConfig.setValue(mAppContext, KEY_PROCESS_START_TIME, System.currentTimeMillis());
        sConfig.setValue(mAppContext, KEY_PROCESS_START_COUNT, sConfig.getValue(mAppContext, KEY_PROCESS_START_COUNT, 0L) + 1L);
    }
}
