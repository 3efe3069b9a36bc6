/*
 * Builds the low-importance notification channel with the fixed id
 * "background_transfer_channel_id"; the caller supplies only its display name.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class BackgroundTransferChannel {
    public static NotificationChannel createBackgroundTransferChannel(String channelName) {
        return new NotificationChannel("background_transfer_channel_id", channelName,
                NotificationManager.IMPORTANCE_LOW);
    }
}
