package com.welvelix.common.fingerprint;

import android.content.Context;

/**
 * Makes the Fingerprint the app uses: the device's own reader through the framework API.
 */
public class FingerprintFactory {

    public static Fingerprint newInstance(Context context) {
        return new BuiltInFingerprint(context);
    }
}
