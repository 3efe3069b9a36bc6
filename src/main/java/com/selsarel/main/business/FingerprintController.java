/*
 * Keeps one process-wide Fingerprint object from FingerprintFactory and forwards every query and
 * identify call to it unchanged. The Context passed to the first getInstance call is the one the
 * factory sees, while each method still takes its own Context for the forwarded call.
 */
package com.selsarel.main.business;

import android.content.Context;

import com.welvelix.common.fingerprint.Fingerprint;
import com.welvelix.common.fingerprint.FingerprintFactory;
import com.welvelix.common.fingerprint.FingerprintListener;

public class FingerprintController {

    private static volatile FingerprintController gInstance;
    private Fingerprint mFingerprint;

    private FingerprintController(Context context) {
        mFingerprint = FingerprintFactory.newInstance(context);
    }

    /**
     * Get an instance of FingerprintController.
     *
     * @param context a Context.
     * @return An instance of FingerprintController.
     */
    public static FingerprintController getInstance(Context context) {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the second null check stops two racing callers from each building
        // one.
        if (gInstance == null) {
            synchronized (FingerprintController.class) {
                if (gInstance == null) {
                    gInstance = new FingerprintController(context);
                }
            }
        }

        return gInstance;
    }

    public boolean isFingerprintSupported(Context context) {
        return mFingerprint.isFingerprintSupported(context);
    }

    public boolean isFingerprintRegistered(Context context) {
        return mFingerprint.hasRegisteredFingerprint(context);
    }

    public boolean startIdentify(Context context, FingerprintListener listener) {
        return mFingerprint.startIdentify(context, listener);
    }

    public void stopIdentify() {
        mFingerprint.stopIdentify();
    }
}
