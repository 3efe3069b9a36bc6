package com.welvelix.common.fingerprint;

/**
 * Outcome of one fingerprint identify request.
 */
public interface FingerprintListener {
    void onAuthSuccess();

    /** A finger was read but did not match. */
    void onAuthFailed();

    /** errorCode is a FingerprintError value. */
    void onError(int errorCode);
}
