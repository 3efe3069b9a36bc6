/*
 * Builds a channel whose id and name are both "message", at importance 4 (IMPORTANCE_HIGH).
 */
package app.media.helper;

import android.app.NotificationChannel;

public final class NotificationChannels {
    public static NotificationChannel createMessageChannel() {
        return new NotificationChannel("message", "message", 4);
    }
}
