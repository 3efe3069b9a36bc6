package com.applovin.impl.mediation.ads;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.applovin.impl.e3_2;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;
import com.moloco.sdk.publisher.MolocoAd;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DownloadResultNotificationHandleEmptyActivity;
import com.welvelix.common.activity.ThinkActivity;

import java.io.IOException;
import java.util.Random;

import analytics.EventTracker;
import app.download.callback.DownloaderCallbackImpl;
import com.selsarel.main.ui.view.InAppNotificationHelper;
import inapp.ShowInAppCompleteTask;
import app.callback2.CommentCallback;
import error.ApiError;
import notifications.MediaLibraryUtils;
import oneplayer.local.web.video.player.downloader.vault.R;
import report.ActivityTracker;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.AnalyticsTracker;

// Runs one of several small tasks, chosen by b.
public final class j_2 implements Runnable {
    /**
     * Selects the branch in run(); any value not matched by 0, 1 or 2 falls through to the
     * download-complete notification.
     */
    public final int b;
    public final Object c;
    public final Object d;

    /**
     * Casts are done only in run(), so a mismatched type/owner/target pairing fails there with
     * ClassCastException, not here.
     */
    public j_2(int type, Object owner, Object target) {
        this.b = type;
        this.c = owner;
        this.d = target;
    }

    @Override
    public final void run() {
        int type = this.b;
        Object target = this.d;
        Object owner = this.c;
        switch (type) {
            case 0:
                MaxFullscreenAdImpl.q((MaxFullscreenAdImpl) owner, (e3_2) target);
                return;
            case 1:
                ((MolocoUnityShowCallback) owner).onAdHidden(((MolocoAd) target).getAdUnitId());
                return;
            case 2:
                CommentCallback callback = (CommentCallback) owner;
                IOException ex = (IOException) target;
                String errorMsg = ex.getMessage();
                // ApiError always gets a non-null message; an IOException without one is reported
                // as an empty string.
                if (errorMsg == null) {
                    errorMsg = "";
                }
                callback.onError(new ApiError(10001, errorMsg));
                return;
            default:
                DownloaderCallbackImpl cb = (DownloaderCallbackImpl) owner;
                DownloadTaskData task = (DownloadTaskData) target;
                Context context = cb.context;
                long taskId = task.id;
                String videoName = task.videoName;
                boolean movedToVault = task.movedToVault;
                // One notification id per task, so a repeat for the same task replaces the old
                // one; for example taskId 5 gives id 2005. The int cast wraps once 2000 + taskId
                // exceeds Integer.MAX_VALUE.
                int notificationId = (int) (2000L + taskId);
                MediaLibraryUtils.logger.debug("startNotificationWithSingleComplete taskId " + taskId + " videoName = " + videoName);
                Intent intent = new Intent(context, DownloadResultNotificationHandleEmptyActivity.class);
                intent.putExtra("download_task_id", taskId);
                intent.putExtra("action", "download_complete");
                // Flags are passed as one combined int; changing any bit alters how the launched
                // activity joins or replaces tasks.
                intent.addFlags(276824064);
                // A random request code keeps each completion's PendingIntent distinct, so extras
                // from one task are not reused for another. On API 31+ the flags must include a
                // mutability flag or getActivity throws.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, Build.VERSION.SDK_INT >= 31 ? 201326592 : 134217728);
                RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.keep_notification_video_single_download_complete);
                bigView.setTextViewText(R.id.keep_tv_video_name, videoName);
                bigView.setOnClickPendingIntent(R.id.keep_btn_view, pendingIntent);
                Activity currentActivity = ActivityTracker.getInstance().currentActivity;
                Logger2 logger = MediaLibraryUtils.logger;
                StringBuilder sb = new StringBuilder();
                sb.append("Current activity: ");
                sb.append(currentActivity != null ? currentActivity.getClass().getSimpleName() : "current activity is null");
                logger.debug(sb.toString());
                // With any activity in the foreground the completion uses the silent channel, and
                // the user is told in-app instead.
                boolean silent = currentActivity != null;
                String channelId = silent ? "downloaded_complete_single_silent_channel_id" : "downloaded_complete_single_channel_id";
                logger.debug("notificationChannel: " + channelId);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
                notificationBuilder.mNotification.icon = R.drawable.ic_notification_finish;
                notificationBuilder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(context.getString(movedToVault ? R.string.download_complete_moved_into_vault : R.string.download_complete));
                notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
                notificationBuilder.mColor = context.getColor(R.color.primary_color);
                notificationBuilder.mContentView = bigView;
                notificationBuilder.mContentIntent = pendingIntent;
                // Flag 16 makes the notification clear itself when tapped.
                notificationBuilder.setFlag(16, true);
                notificationBuilder.mNotification.when = System.currentTimeMillis();
                notificationBuilder.mVisibility = 1;
                if (silent) {
                    MediaLibraryUtils.prepareSilentChannel(context, "downloaded_complete_single_silent_channel_id");
                    // The in-app banner needs a ThinkActivity and the preference, which defaults
                    // to on; otherwise the task id is queued in pendingCompletions for later
                    // handling.
                    if ((currentActivity instanceof ThinkActivity) && AnalyticsTracker.PreferenceManager.getBoolean(currentActivity, "in_app_download_complete_notification", true)) {
                        Logger2 inAppLogger = InAppNotificationHelper.logger;
                        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new ShowInAppCompleteTask((ThinkActivity) currentActivity, taskId));
                    } else {
                        MediaLibraryUtils.PendingCompletion pendingCompletion = new MediaLibraryUtils.PendingCompletion();
                        pendingCompletion.taskId = taskId;
                        MediaLibraryUtils.pendingCompletions.add(pendingCompletion);
                    }
                } else {
                    // Only the non-silent path sets ticker, high priority and default sound, so
                    // foreground completions do not interrupt.
                    notificationBuilder.setTicker(context.getString(R.string.download_complete));
                    notificationBuilder.mPriority = 1;
                    notificationBuilder.setDefaults(1);
                    MediaLibraryUtils.prepareChannel(context, "downloaded_complete_single_channel_id");
                }
                // Samsung devices also get the custom view as the expanded layout.
                if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                    notificationBuilder.mBigContentView = bigView;
                }
                EventTracker.getInstance().trackEvent("notification_single_video_complete", null);
                Notification notification = notificationBuilder.build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                // Cancelling first makes a repeat completion for the same task post fresh instead
                // of updating in place.
                notificationManager.cancel(notificationId);
                notificationManager.notify(notificationId, notification);
                return;
        }
    }
}
