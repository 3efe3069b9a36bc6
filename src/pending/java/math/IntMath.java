/*
 * Integer division and a base-2 logarithm with rounding modes, where each method fixes its own
 * mode. divide rounds toward positive infinity, and log2 requires an exact power of two. Both
 * methods first compute a truncated result and then decide from the mode whether to adjust it.
 */
package math;

import app.compose.state.PathBuilder;

import java.math.RoundingMode;

public final class IntMath {
    public static int divide(int p, int q) {
        RoundingMode mode = RoundingMode.CEILING;
        if (q == 0) {
            throw new ArithmeticException("/ by zero");
        }
        int div = p / q;
        // Exact division needs no rounding, so every mode returns the quotient here.
        if (p - (q * div) == 0) {
            return div;
        }
        // signum is 1 when p and q share a sign and -1 otherwise: the shift spreads the sign bit
        // of p ^ q across the word, and OR with 1 turns 0 into 1. Example: p=7, q=2 gives div 3
        // and signum 1, so CEILING returns 4. For p=-7, q=2, div is -3 and signum is -1, so -3 is
        // kept.
        int signum = 1 | ((p ^ q) >> 31);
        boolean increment;
        switch (mode) {
            case UNNECESSARY:
                MathChecks.checkRoundingUnnecessary((increment = p - (q * div) == 0));
                break;
            case DOWN:
                increment = false;
                break;
            case UP:
                increment = true;
                break;
            case CEILING:
                if (signum > 0) {
                    increment = true;
                    break;
                } else {
                    increment = false;
                    break;
                }
            case FLOOR:
                increment = signum < 0;
                break;
            case HALF_EVEN:
            case HALF_DOWN:
            case HALF_UP:
                int absRem = Math.abs(p - (q * div));
                // Positive when the remainder is more than half of |q|, zero at exactly half, and
                // negative below half.
                int cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem);
                if (cmpRemToHalfDivisor == 0) {
                    RoundingMode roundingMode = RoundingMode.HALF_UP;
                    RoundingMode roundingMode2 = RoundingMode.HALF_EVEN;
                    increment = false;
                } else {
                    increment = cmpRemToHalfDivisor > 0;
                    break;
                }
                break;
            default:
                throw new AssertionError();
        }
        return increment ? div + signum : div;
    }

    public static int log2(int x) {
        // The mode is fixed to UNNECESSARY, so a non-power of two goes to checkRoundingUnnecessary
        // with false. Otherwise the floor is returned, e.g. x=8 gives 31 - 28 = 3.
        RoundingMode mode = RoundingMode.UNNECESSARY;
        if (x > 0) {
            boolean x2 = true;
            switch (mode) {
                case UP:
                case CEILING:
                    // Example: for x=5, x-1=4 has 29 leading zeros, giving 3. For x=1, x-1=0 has
                    // 32 leading zeros, giving 0.
                    return 32 - Integer.numberOfLeadingZeros(x - 1);
                case FLOOR:
                    break;
                case DOWN:
                    break;
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN:
                    int leadingZeros = Integer.numberOfLeadingZeros(x);
                    int intermediate = -1257966797 >>> leadingZeros;
                    // Adds 1 when intermediate is less than x.
                    return (31 - leadingZeros) + ((intermediate - x) >>> 31);
                case UNNECESSARY:
                    // x & (x - 1) clears the lowest set bit and is zero only when x has one set
                    // bit.
                    if (!((x & (x - 1)) == 0)) {
                        x2 = false;
                    }
                    MathChecks.checkRoundingUnnecessary(x2);
                    break;
                default:
                    throw new AssertionError();
            }
            return 31 - Integer.numberOfLeadingZeros(x);
        }
        // Zero and negative inputs reach this line.
        throw new IllegalArgumentException(PathBuilder.format(x, "x (", ") must be > 0"));
    }
}
