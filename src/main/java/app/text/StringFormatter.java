package app.text;

/**
 * Starts log lines of the form prefix + value + suffix in a StringBuilder, so the caller can append
 * the next value, e.g. newBuilder(3, "candidates=", ", found=").append(2) gives
 * "candidates=3, found=2".
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static StringBuilder newBuilder(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder create(int value, String prefix, String suffix) {
        return newBuilder(value, prefix, suffix);
    }

    public static StringBuilder appendValues(int value, String prefix, String suffix) {
        return newBuilder(value, prefix, suffix);
    }

    /** prefix + first + middle + second + suffix. */
    public static StringBuilder format(int first, int second, String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
    }
}
