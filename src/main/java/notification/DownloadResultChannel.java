/*
 * Builds the high-importance channel with the fixed id "download_result"; the caller chooses only
 * the name shown in system settings.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class DownloadResultChannel {
    public static NotificationChannel createDownloadResultChannel(String channelName) {
        return new NotificationChannel("download_result", channelName,
                NotificationManager.IMPORTANCE_HIGH);
    }
}
