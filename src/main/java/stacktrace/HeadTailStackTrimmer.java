/*
 * Caps a stack trace at 1024 frames by keeping its first 512 and last 512 frames. Traces of 1024
 * frames or fewer come back as the same array.
 */
package stacktrace;

public final class HeadTailStackTrimmer implements StackTrimmer {
    @Override
    public final StackTraceElement[] trim(StackTraceElement[] elements) {
        if (elements.length <= 1024) {
            return elements;
        }
        StackTraceElement[] trimmed = new StackTraceElement[1024];
        System.arraycopy(elements, 0, trimmed, 0, 512);
        System.arraycopy(elements, elements.length - 512, trimmed, 512, 512);
        return trimmed;
    }
}
