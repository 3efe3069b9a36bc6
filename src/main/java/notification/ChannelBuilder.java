/*
 * Creates a high-importance notification channel from a caller-supplied id and name.
 * WebsiteNotifier uses it for each per-URL channel.
 */
package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelBuilder {
    public static NotificationChannel createChannel(String channelId, String channelName) {
        return new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
    }
}
