package math;

import java.math.BigInteger;

public final class MathConstants {
    public static final int ZERO_CONSTANT;

    static {
        // ZERO_CONSTANT is always 0.
        ZERO_CONSTANT = 0;
        // These values are computed but not kept.
        new BigInteger("16a09e667f3bcc908b2fb1366ea957d3e3adec17512775099da2f590b0667322a", 16);
        Math.log(10.0);
        Math.log(2.0);
    }
}
