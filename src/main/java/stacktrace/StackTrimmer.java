/*
 * Contract for reducing a stack trace array; an implementation may return its input unchanged.
 */
package stacktrace;

public interface StackTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTraceElementArr);
}
