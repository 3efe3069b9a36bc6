/*
 * Holds a throwable's class name, message and stack frames in final fields. A nullable reference
 * to the cause's snapshot lets snapshots form a chain that ends at null.
 */
package stacktrace;

import androidx.annotation.Nullable;

public final class ThrowableSnapshot {
    public final String className;
    @Nullable
    public final ThrowableSnapshot cause;
    public final String message;
    public final StackTraceElement[] stackTrace;

    public ThrowableSnapshot(String className, String message, StackTraceElement[] stackTrace, @Nullable ThrowableSnapshot throwableSnapshot) {
        this.className = className;
        this.message = message;
        this.stackTrace = stackTrace;
        this.cause = throwableSnapshot;
    }
}
