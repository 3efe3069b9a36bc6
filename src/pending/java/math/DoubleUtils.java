/*
 * Reads IEEE 754 fields of a double. isFinite rejects the all-ones exponent of infinities and NaN.
 * getSignificand restores the implicit leading bit for normal values and shifts subnormal
 * fractions left by one.
 */
package math;

import checks.ArgumentChecks;

public final class DoubleUtils {
    public static long getSignificand(double d) {
        ArgumentChecks.checkArgument(isFinite(d), "not a normal value");
        int i = Math.getExponent(d);
        long j = Double.doubleToRawLongBits(d) & 4503599627370495L;
        return i == -1023 ? j << 1 : 4503599627370496L | j;
    }

    public static boolean isFinite(double d) {
        return Math.getExponent(d) <= 1023;
    }
}
