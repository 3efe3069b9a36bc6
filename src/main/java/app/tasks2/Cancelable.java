package app.tasks2;

/**
 * Something in flight that can be stopped, such as a news request.
 */
public interface Cancelable {
    void cancel();
}
