/*
 * Sends a daily-alive analytics event from a TimerTask. It uses the tracker's context and the
 * shared pdaes store to read process start data and to remember when it last sent.
 */
package app.heartbeat;

import android.content.Context;

import java.util.HashMap;
import java.util.TimerTask;

import analytics.EventTracker;
import app.prefs.SharedPreferencesHelper;
import app.logging.Logger2;

public final class ProgressActiveDaysTask extends TimerTask {
    public final ProcessAliveTracker mTracker;

    public ProgressActiveDaysTask(ProcessAliveTracker tracker) {
        mTracker = tracker;
    }

    @Override
    public final void run() {
        Logger2 logger = ProcessAliveTracker.logger;
        SharedPreferencesHelper prefers = ProcessAliveTracker.statsStore;
        ProcessAliveTracker tracker = mTracker;
        Context context = tracker.context;
        long lastSendEventTime = prefers.getLong(context, "last_send_event_time", 0);
        long curTime = System.currentTimeMillis();
        // Send at most once within 24 hours.
        if (lastSendEventTime > 0 && curTime > lastSendEventTime && curTime - lastSendEventTime < 86400000) {
            logger.info("Already sent in one day, don't send progress_active_days event again");
            return;
        }
        // The day counter only grows when an event is actually sent. It lives in memory, so it
        // restarts with the tracker.
        tracker.progressActiveDays++;
        logger.info("==> Send process_daily_alive, ProgressActiveDays: " + tracker.progressActiveDays);
        EventTracker eventTracker = EventTracker.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("progress_active_days", tracker.progressActiveDays);
        params.put("progress_start_count", prefers.getLong(context, "process_start_count", 0));
        params.put("last_process_alive_duration", prefers.getLong(context, "last_process_alive_duration", 0));
        // Missing keys read as 0, so without process_start_time the current duration is the raw
        // epoch time.
        params.put("current_process_alive_duration", System.currentTimeMillis() - prefers.getLong(context, "process_start_time", 0));
        eventTracker.trackEvent("th_process_daily_alive", params);
        // The send time is stored after tracking, so the next run within 24 hours returns early.
        prefers.putLong(context, "last_send_event_time", System.currentTimeMillis());
    }
}
