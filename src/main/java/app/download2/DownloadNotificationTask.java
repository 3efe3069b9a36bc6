/*
 * Runnable that posts or refreshes one download-progress notification for a video. It formats the
 * sizes and speed, makes sure the channel exists, fills a custom RemoteViews layout, and attaches
 * a tap intent that opens LandingActivity. It then posts the notification under the given id, so
 * each run replaces the previous notification with that id. The values are fixed at construction,
 * so each progress update needs a new task.
 */
package app.download2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.selsarel.main.business.download.service.DownloadService;
import com.selsarel.main.ui.activity.LandingActivity;

import app.util2.FormatUtils;

import java.util.Random;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DownloadNotificationTask implements Runnable {
    public final DownloadService downloadService;
    /**
     * Passed straight to a progress bar whose maximum is 100, so it should be in the range 0 to
     * 100.
     */
    public final long progressPercent;
    public final String videoName;
    public final long bytesPerSecond;
    public final String totalSize;
    public final String downloadedSize;
    public final int notificationId;

    public DownloadNotificationTask(
            DownloadService downloadService,
            int notificationId,
            String videoName,
            String downloadedSize,
            String totalSize,
            long bytesPerSecond,
            long progressPercent) {
        this.downloadService = downloadService;
        this.notificationId = notificationId;
        this.videoName = videoName;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.bytesPerSecond = bytesPerSecond;
        this.progressPercent = progressPercent;
    }

    @Override
    public void run() {
        // For example "12 MB" and "40 MB" give "12 MB/40 MB".
        String progressString = downloadedSize + "/" + totalSize;
        // The speed line is the formatted byte count followed by "/s".
        String statusString = FormatUtils.formatFileSize(1, bytesPerSecond) + "/s";
        int progress = (int) progressPercent;

        // Runs before the builder below, which uses the same channel id.
        downloadService.createChannel("downloading_task_separate_channel_id");
        RemoteViews remoteViews = new RemoteViews(downloadService.getPackageName(), R.layout.keep_notification_video_download_detail);
        remoteViews.setTextViewText(R.id.keep_tv_video_name, videoName);
        remoteViews.setTextViewText(R.id.keep_tv_download_progress, progressString);
        remoteViews.setTextViewText(R.id.keep_tv_download_status, statusString);
        remoteViews.setProgressBar(R.id.keep_pb_download_progress, 100, progress, false);

        Intent intent = new Intent(downloadService, LandingActivity.class);
        intent.putExtra("start_from", "from_single_download_notification");
        // The new task clears any existing stack. The PendingIntent built next gets a random
        // request code, so each update usually makes a separate PendingIntent and does not
        // overwrite the last one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE from API 31
        PendingIntent pendingIntent = PendingIntent.getActivity(downloadService, new Random().nextInt(), intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 201326592 : 134217728);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(downloadService, "downloading_task_separate_channel_id");
        builder.setSmallIcon(R.drawable.ic_downloading_for_notification);
        builder.setContentTitle(downloadService.getString(R.string.downloading));
        builder.setColor(downloadService.getColor(R.color.primary_color));
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.setCustomContentView(remoteViews);
        builder.setContentIntent(pendingIntent);
        // Notification.FLAG_ONGOING_EVENT
        builder.setOngoing(true);
        // Public visibility shows the full progress content on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setGroup("DownloadService");
        // On Samsung devices the same custom view is also set as the big content view.
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            // On devices whose manufacturer matches the checked value, the same view also fills
            // the expanded layout.
            builder.setCustomBigContentView(remoteViews);
        }

        Notification notification = builder.build();
        NotificationManager mNotificationManager = (NotificationManager) downloadService.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the notification in place.
        mNotificationManager.notify(notificationId, notification);

        DownloadService.LOGGER.debug(
                "startForegroundNotification, notificationId "
                        + notificationId
                        + " videoName = "
                        + videoName
                        + " progress = "
                        + progress
                        + " status = "
                        + statusString
                        + " ");
    }
}
