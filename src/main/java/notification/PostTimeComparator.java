/*
 * Orders status-bar notifications newest first. The arguments are swapped in Long.compare, so a
 * later post time sorts earlier.
 */
package notification;

import android.service.notification.StatusBarNotification;

import java.util.Comparator;

public final class PostTimeComparator implements Comparator<StatusBarNotification> {
    @Override
    public int compare(StatusBarNotification annotation, StatusBarNotification annotation2) {
        return Long.compare(annotation2.getPostTime(), annotation.getPostTime());
    }
}
