/*
 * Integer codes passed to the listener's onError to say why identification failed.
 */
package com.welvelix.common.fingerprint;

public class FingerprintError {

    public static final int ERROR_FAILED_TOO_MANY_TIMES = 1;
    public static final int ERROR_FAILED_NOT_REGISTER = 2;
    public static final int ERROR_OTHER = 3;
}
