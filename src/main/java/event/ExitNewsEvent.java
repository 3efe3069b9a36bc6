package event;

/**
 * Posted on the default EventBus when the user closes the news screens from an item page.
 */
public final class ExitNewsEvent {
}
