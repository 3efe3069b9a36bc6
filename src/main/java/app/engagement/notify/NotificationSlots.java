/*
 * Parallel arrays: each key pairs with the label at the same index.
 */
package app.engagement.notify;

public final class NotificationSlots {
    public static final String[] slotKeys = {"morning", "evening"};
    public static final String[] slotLabels = {"Morning 09:00", "Evening 18:00"};
}
