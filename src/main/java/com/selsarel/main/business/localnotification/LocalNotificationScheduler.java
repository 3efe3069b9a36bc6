/*
 * Keeps one repeating daily WorkManager job per notification slot, each first firing at the slot's
 * next clock time. schedule walks slotKeys and slotLabels in step. delayUntil turns each label's
 * trailing HH:mm into an initial delay, and the job is enqueued as unique work named after the
 * slot, under the caller's conflict policy.
 */
package com.selsarel.main.business.localnotification;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.engagement.notify.NotificationSlots;
import app.logging.Logger2;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Schedules the local engagement notifications: one daily job a slot of NotificationSlots, run at
 * the slot's time of day ("Morning 09:00" runs at 09:00) by LocalNotificationWorker.
 */
public final class LocalNotificationScheduler {
    public static final Logger2 LOG = new Logger2("LocalNotificationScheduler");

    /**
     * LocalNotificationWorker reads the slot back from its input data under this same key.
     */
    public static final String KEY_SLOT = "slot";

    /**
     * Gives each slot a unique work name, so calling schedule again lets the passed policy decide
     * what happens to that slot's existing job.
     */
    private static final String WORK_NAME_PREFIX = "local_notification_";

    private LocalNotificationScheduler() {
    }

    public static void schedule(@NonNull Context context, @NonNull ExistingPeriodicWorkPolicy policy) {
        Context appContext = context.getApplicationContext();
        WorkManager workManager = WorkManager.getInstance(appContext);
        long now = System.currentTimeMillis();
        // slotLabels is read at the same index as slotKeys, so it needs at least as many entries,
        // in the same order.
        for (int i = 0; i < NotificationSlots.slotKeys.length; i++) {
            String slot = NotificationSlots.slotKeys[i];
            long delay = delayUntil(now, NotificationSlots.slotLabels[i]);
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(LocalNotificationWorker.class, 1, TimeUnit.DAYS)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .setInputData(new Data.Builder().putString(KEY_SLOT, slot).build())
                    .build();
            workManager.enqueueUniquePeriodicWork(WORK_NAME_PREFIX + slot, policy, request);
            LOG.debug("Scheduled slot " + slot + " in " + delay + " ms");
        }
    }

    /**
     * Milliseconds from now to the next time of day given at the end of the label ("HH:mm").
     */
    static long delayUntil(long now, String slotLabel) {
        // For "Morning 09:00" this gives "09:00", so hour 9 and minute 0. At 10:30 today's 09:00
        // has passed, so a day is added and the delay is 22.5 h, or 81,000,000 ms. A label with no
        // space is used whole, since lastIndexOf returns -1.
        String time = slotLabel.substring(slotLabel.lastIndexOf(' ') + 1);
        String[] parts = time.split(":");
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now);
        next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        next.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time equal to now also moves to tomorrow, so the delay is never 0.
        if (next.getTimeInMillis() <= now) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis() - now;
    }
}
