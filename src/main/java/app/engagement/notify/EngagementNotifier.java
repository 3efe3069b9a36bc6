package app.engagement.notify;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.logging.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * Starts the local engagement notifications: one unique daily job, run by
 * EngagementNotificationWorker, that posts one engagement notification while the app is in the
 * background. Calling start again keeps the job already scheduled.
 */
public final class EngagementNotifier {
    public static final Logger2 LOG = new Logger2("EngagementNotifier");

    public static final String KEY_LAST_SHOW_TIME = "last_local_engagement_notification_show_time";

    private static final String WORK_NAME = "local_engagement_notification";

    private EngagementNotifier() {
    }

    public static void start(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(EngagementNotificationWorker.class, 1, TimeUnit.DAYS)
                .setInitialDelay(1, TimeUnit.DAYS)
                .build();
        WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
        LOG.debug("Scheduled local engagement notification work");
    }
}
