package media;

import android.app.NotificationManager;
import android.content.Context;

import app.logging.Logger2;

/**
 * Cancels the app's notifications: by id, by the start_from value a notification opened the app
 * with, and the result notification of one download task.
 */
public final class MediaLibraryUtils {
    public static final Logger2 logger = Logger2.forClass(MediaLibraryUtils.class);

    /**
     * Negative ids are ignored.
     */
    public static void cancelNotification(int notificationId, Context context) {
        if (notificationId < 0) {
            return;
        }
        logger.debug("cancelNotification, notificationId: " + notificationId);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * The app was opened from a notification: that notification is removed. The ids match the
     * ones the daily notifications are posted with; other values cancel nothing.
     */
    public static void handleStartFrom(Context context, String startFrom) {
        logger.debug("handleStartFrom, startFrom: " + startFrom);
        int notificationId;
        switch (startFrom) {
            case "from_download_complete_notification":
                notificationId = 1003;
                break;
            case "from_download_failure_notification":
                notificationId = 1004;
                break;
            case "from_unread_video_notification":
                notificationId = 1005;
                break;
            case "from_unread_image_notification":
                notificationId = 1006;
                break;
            case "from_how_long_not_downloaded_notification":
                notificationId = 1007;
                break;
            case "from_website_new_video_have_updated_notification":
                notificationId = 1008;
                break;
            default:
                return;
        }
        cancelNotification(notificationId, context);
    }

    /**
     * Removes the completed/failed notification of a download whose state changed; its id is the
     * task id plus 2000.
     */
    public static void refreshMediaItem(Context context, long taskId) {
        logger.debug("refreshMediaItem, taskId: " + taskId);
        cancelNotification((int) (taskId + 2000L), context);
    }
}
