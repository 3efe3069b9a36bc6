/*
 * Abstract base whose subclasses supply the Throwable that describes a failure.
 */
package app.failure;

public abstract class FailureInfo {
    public abstract Throwable getError();
}
