/*
 * Builds the high-importance channel with the fixed id "transfer_result"; the caller supplies only
 * its display name.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class TransferResultChannel  {
    public static NotificationChannel createTransferResultChannel(String channelName) {
        return new NotificationChannel("transfer_result", channelName,
                NotificationManager.IMPORTANCE_HIGH);
    }
}
