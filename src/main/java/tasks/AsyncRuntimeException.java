/*
 * Unchecked exception carrying a message and the throwable that caused it.
 */
package tasks;

public final class AsyncRuntimeException extends RuntimeException {

    public AsyncRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
