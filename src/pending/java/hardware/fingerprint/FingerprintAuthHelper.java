/*
 * Starts a fingerprint scan through the platform FingerprintManager, optionally bound to a crypto
 * object and cancellable through a shared wrapper. authenticate first creates the wrapper's
 * CancellationSignal under the wrapper's lock, then looks up the manager and hands results to a
 * FingerprintCallback built around the caller's AuthCallback. On devices without the fingerprint
 * feature nothing is started and no callback ever fires, so callers get no error either.
 */
package hardware.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

import signal.CancellationSignalWrapper;

@Deprecated
public final class FingerprintAuthHelper {
    public final Context context;

    public FingerprintAuthHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the device lacks the fingerprint feature, so every caller must check
     * before use.
     */
    public static FingerprintManager getFingerprintManager(Context context) {
        if (context.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
            return (FingerprintManager) context.getSystemService(FingerprintManager.class);
        }
        return null;
    }

    @Deprecated
    public final void authenticate(CryptoHolder cryptoHolder, CancellationSignalWrapper cancellationSignalWrapper, AuthCallback authCallback) {
        CancellationSignal cancellationSignal;
        if (cancellationSignalWrapper != null) {
            // Locking on the wrapper makes creating the signal and reading the canceled flag one
            // step, so concurrent callers share one signal.
            synchronized (cancellationSignalWrapper) {
                if (cancellationSignalWrapper.signal == null) {
                    CancellationSignal cancellationSignal2 = new CancellationSignal();
                    cancellationSignalWrapper.signal = cancellationSignal2;
                    // A cancel requested before any signal existed is replayed on the new signal
                    // at once.
                    if (cancellationSignalWrapper.canceled) {
                        cancellationSignal2.cancel();
                    }
                }
                cancellationSignal = cancellationSignalWrapper.signal;
            }
        } else {
            cancellationSignal = null;
        }
        FingerprintManager fingerprintManager = getFingerprintManager(this.context);
        if (fingerprintManager != null) {
            Mac mac = cryptoHolder.mac;
            Signature signature = cryptoHolder.signature;
            Cipher cipher = cryptoHolder.cipher;
            // Prefers cipher, then signature, then mac; with none set the scan runs without a
            // crypto object. Flags are 0 and the handler is null.
            fingerprintManager.authenticate(cipher != null ? new FingerprintManager.CryptoObject(cipher) : signature != null ? new FingerprintManager.CryptoObject(signature) : mac != null ? new FingerprintManager.CryptoObject(mac) : null, cancellationSignal, 0, new FingerprintCallback(authCallback), null);
        }
    }

    public static final class CryptoHolder {
        public final Cipher cipher;
        public final Signature signature;
        /**
         * mac is always null and the constructor sets signature to null, so only the cipher branch
         * in authenticate can be reached through this holder.
         */
        public final Mac mac = null;

        public CryptoHolder(Cipher cipher) {
            this.cipher = cipher;
            this.signature = null;
        }
    }

    /**
     * Has no members, but FingerprintCallback casts it to FingerprintAuthCallback, so that
     * subclass must be passed in.
     */
    public static abstract class AuthCallback {
    }
}
