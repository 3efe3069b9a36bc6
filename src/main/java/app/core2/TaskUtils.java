/*
 * Holds a warm-up hook whose body is empty, so calling it does nothing.
 */
package app.core2;

public final class TaskUtils {
    public static void warmUp() {
    }
}
