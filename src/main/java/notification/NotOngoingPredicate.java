/*
 * A Predicate that keeps only notifications that are not ongoing, so WebsiteNotifier's cleanup
 * never cancels ongoing ones.
 */
package notification;

import android.service.notification.StatusBarNotification;

import java.util.function.Predicate;

public final class NotOngoingPredicate implements Predicate<StatusBarNotification> {
    @Override
    public boolean test(StatusBarNotification annotation) {
        return !annotation.isOngoing();
    }
}
