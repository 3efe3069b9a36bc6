package mathutil;

/**
 * Small numeric helpers.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * Returns value limited to the range [min, max].
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
