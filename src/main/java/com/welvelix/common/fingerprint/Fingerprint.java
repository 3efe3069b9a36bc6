package com.welvelix.common.fingerprint;

import android.content.Context;

/**
 * A fingerprint reader: whether the device has one, whether a finger is enrolled, and starting and
 * stopping an identify request whose outcome goes to a FingerprintListener.
 */
public interface Fingerprint {
    boolean isFingerprintSupported(Context context);

    boolean hasRegisteredFingerprint(Context context);

    /**
     * Returns whether the identify request was started.
     */
    boolean startIdentify(Context context, FingerprintListener listener);

    void stopIdentify();
}
