/*
 * Generic event type whose only member returns a fixed toString text.
 */
package app.events2;

public final class Event<T> {

    @Override
    public final String toString() {
        return "Event{type: " + null + ", payload: " + null + "}";
    }

}
