/*
 * Long arithmetic helpers: division with a rounding mode chosen by the caller, a binary greatest
 * common divisor of non-negative values, and a multiply that clamps to Long.MAX_VALUE or
 * Long.MIN_VALUE on overflow.
 */
package math;

import java.math.RoundingMode;

public final class LongMath {
    public static long divide(long p, long q, RoundingMode mode) {
        // q is not checked, so q = 0 throws the ArithmeticException of integer division.
        long div = p / q;
        if (p - (q * div) == 0) {
            return div;
        }
        // signum is 1 when p and q share a sign and -1 otherwise; adding it moves the quotient
        // away from zero.
        int signum = 1 | ((int) ((p ^ q) >> 63));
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
                long absRem = Math.abs(p - (q * div));
                long cmpRemToHalfDivisor = absRem - (Math.abs(q) - absRem);
                if (cmpRemToHalfDivisor == 0) {
                    // On an exact tie, HALF_UP always moves away from zero, HALF_EVEN moves only
                    // when div is odd, and HALF_DOWN never moves. Example under HALF_EVEN: 5/2 has
                    // div 2, which is even, so 2 is returned; 7/2 has div 3, which is odd, so 4 is
                    // returned.
                    if (mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (1 & div) != 0)) {
                        increment = true;
                        break;
                    } else {
                        increment = false;
                        break;
                    }
                } else {
                    increment = cmpRemToHalfDivisor > 0;
                    break;
                }
            default:
                throw new AssertionError();
        }
        return increment ? div + signum : div;
    }

    public static long gcd(long a, long b) {
        MathChecks.checkNonNegative(a, "a");
        MathChecks.checkNonNegative(b, "b");
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        // Factors of two are stripped from both values and later restored using the smaller count,
        // since the gcd contains exactly that many.
        int tzcountA = Long.numberOfTrailingZeros(a);
        long a3 = a >> tzcountA;
        int tzcountB = Long.numberOfTrailingZeros(b);
        long b2 = b >> tzcountB;
        // Binary GCD on the odd parts.
        while (a3 != b2) {
            long dif = a3 - b2;
            // mask equals dif when dif is negative and 0 otherwise. This makes b2 the smaller
            // value and b3 equal to |dif| without a branch. Example gcd(12,18): the odd parts are
            // 3 and 9; dif=-6 makes b2=3 and a3=3, and 3 << 1 gives 6.
            long mask = dif >> 63 & dif;
            long b3 = dif - mask - mask;
            b2 += mask;
            a3 = b3 >> Long.numberOfTrailingZeros(b3);
        }
        return a3 << Math.min(tzcountA, tzcountB);
    }

    public static long saturatedMultiply(long a, long b) {
        // Summing the leading zeros of a, ~a, b and ~b bounds the product's bit width; above 65
        // the product cannot overflow.
        int leadingZerosA = ((Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a)) + Long.numberOfLeadingZeros(b)) + Long.numberOfLeadingZeros(~b);
        if (leadingZerosA > 65) {
            return a * b;
        }
        // Long.MAX_VALUE when the signs match, or MAX_VALUE + 1 when they differ, which wraps to
        // Long.MIN_VALUE.
        long signedSatB = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // Overflow is certain below 64, and also for MIN_VALUE times a negative a. In other cases
        // the product is checked by dividing back, with a == 0 excluded first.
        if (((leadingZerosA < 64 ? 1 : 0) | (b == Long.MIN_VALUE ? 1 : 0) & (a < 0L ? 1 : 0)) == 0) {
            long product = a * b;
            if (a == 0L || product / a == b) {
                return product;
            }
        }
        return signedSatB;
    }
}
