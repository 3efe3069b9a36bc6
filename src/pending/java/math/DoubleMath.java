/*
 * Floating-point helpers built on DoubleUtils' significand and exponent extraction: an integer
 * test, a power-of-two test and a base-2 logarithm. log2 starts from the unbiased exponent, which
 * is the floor of the logarithm, and then decides from the rounding mode whether to add one.
 * Subnormal inputs are scaled into the normal range first and handled by one recursive call.
 */
package math;

import checks.ArgumentChecks;

import java.math.RoundingMode;

public final class DoubleMath {
    public static final int ZERO_INT_CONSTANT;

    static {
        ZERO_INT_CONSTANT = 0;
        Math.log(2.0);
    }

    /**
     * The significand has 52 fraction bits, so the value is an integer when its trailing zeros
     * cover at least 52 minus the exponent. Example: 3.0 has significand 0x18000000000000 with 51
     * trailing zeros and exponent 1; 52 - 51 = 1 <= 1, so true. For 1.5 the exponent is 0, and 1 >
     * 0 gives false.
     */
    public static boolean isMathematicalInteger(double d) {
        if (!DoubleUtils.isFinite(d)) {
            return false;
        }
        // Zero has significand 0, which gives 64 trailing zeros against exponent -1023, and the
        // formula below would reject it.
        if (d == 0.0d) {
            return true;
        }
        return 52 - Long.numberOfTrailingZeros(DoubleUtils.getSignificand(d)) <= Math.getExponent(d);
    }

    public static boolean isPowerOfTwo(double d) {
        if (!(d > 0.0d && DoubleUtils.isFinite(d))) {
            return false;
        }
        long significand = DoubleUtils.getSignificand(d);
        // Clearing the lowest set bit leaves zero only when a single bit is set, which means there
        // are no fraction bits beyond the leading one.
        return ((significand - 1) & significand) == 0;
    }

    public static int log2(double x) {
        // The mode is fixed to CEILING, so the result is rounded up.
        RoundingMode mode = RoundingMode.CEILING;
        boolean increment = false;
        ArgumentChecks.checkArgument(x > 0.0d && DoubleUtils.isFinite(x), "x must be positive and finite");
        int exponent = Math.getExponent(x);
        // An exponent of -1022 or more marks a normal value, whose exponent field is exact.
        if (Math.getExponent(x) >= -1022) {
            switch (mode) {
                case UNNECESSARY:
                    MathChecks.checkRoundingUnnecessary(isPowerOfTwo(x));
                    break;
                case FLOOR:
                    break;
                case CEILING:
                    increment = !isPowerOfTwo(x);
                    break;
                case DOWN:
                    if (exponent < 0) {
                        increment = true;
                    }
                    increment &= !isPowerOfTwo(x);
                    break;
                case UP:
                    if (exponent >= 0) {
                        increment = true;
                    }
                    increment &= !isPowerOfTwo(x);
                    break;
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN:
                    // Significand scaled into [1, 2); its square decides the rounding.
                    double normalized = Double.longBitsToDouble((Double.doubleToRawLongBits(x) & 4503599627370495L) | 4607182418800017408L);
                    if (normalized * normalized > 2.0d) {
                        increment = true;
                    }
                    break;
                default:
                    throw new AssertionError();
            }
            // Example: 8.0 is a power of two, so it gives 3; 0.3 has exponent -2 and is not a
            // power of two, so it gives -1.
            return increment ? exponent + 1 : exponent;
        }
        // Subnormal value: scale by 2^52 and correct the exponent.
        return log2(x * 4.503599627370496E15d) - 52;
    }
}
