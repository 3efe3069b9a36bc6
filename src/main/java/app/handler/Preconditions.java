/*
 * Static guards that throw an unchecked exception when a check fails, and return normally
 * otherwise.
 */
package app.handler;

public final class Preconditions {
    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNonNegative(int i) {
        // Zero passes; only negative values throw, and with no message.
        if (i < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Takes the message first and the condition second, the reverse order from checkArgument.
     */
    public static void checkState(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
