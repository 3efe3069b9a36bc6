package com.selsarel.main.business.localnotification;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.engagement.notify.DailyNewsPayloadFactory;
import app.engagement.notify.LocalNotificationPoster;
import app.engagement.notify.NotificationPayload;

/**
 * Posts the daily news notification of one slot (input "slot"), as the developer screen's send
 * does, but not marked as a debug post.
 */
public final class LocalNotificationWorker extends Worker {

    public LocalNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        String slot = getInputData().getString(LocalNotificationScheduler.KEY_SLOT);
        if (slot == null) {
            return Result.failure();
        }
        // POST_NOTIFICATIONS is a runtime permission from Android 13 on; without it nothing is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            LocalNotificationScheduler.LOG.debug("No notification permission, skip slot " + slot);
            return Result.success();
        }
        // Blocks while the feeds load, which is fine on the worker thread.
        NotificationPayload payload = DailyNewsPayloadFactory.createPayload(context, slot);
        if (payload == null) {
            LocalNotificationScheduler.LOG.debug("No news for slot " + slot);
            return Result.success();
        }
        LocalNotificationPoster.showLocalNotification(context, payload, false);
        return Result.success();
    }
}
