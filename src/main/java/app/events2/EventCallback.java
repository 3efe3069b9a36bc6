package app.events2;

/**
 * Receives the events an {@link EventBus} subscriber registered for, on the executor given to
 * subscribe.
 */
public interface EventCallback {
    void onEvent(Event event);
}
