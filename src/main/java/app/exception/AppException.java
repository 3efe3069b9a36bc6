/*
 * A final checked exception that carries no detail, a message, or a wrapped cause.
 */
package app.exception;

public final class AppException extends Exception {
    public AppException() {}

    public AppException(final String message) {
        super(message);
    }

    public AppException(final Throwable cause) {
        super(cause);
    }
}
