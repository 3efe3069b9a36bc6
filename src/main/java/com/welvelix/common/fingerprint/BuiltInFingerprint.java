/*
 * Runs one fingerprint authentication through FingerprintManagerCompat and reports the outcome to
 * a FingerprintListener. Each startIdentify call builds an AndroidKeyStore AES/CBC/PKCS7 cipher
 * with a newly generated key that requires user authentication. It passes that cipher to
 * authenticate as a CryptoObject and maps the system callbacks onto listener calls. stopIdentify
 * cancels the running request and sets mSelfCancelled, so the error callback that the cancel
 * triggers is swallowed instead of reaching the listener. All of this state lives in instance
 * fields shared by the methods and the callback, so a new start replaces the signal and listener
 * of the previous one.
 */
package com.welvelix.common.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.RequiresApi;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.welvelix.common.ThLog;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class BuiltInFingerprint implements Fingerprint {

    private static final String DEFAULT_KEY = "default_key";

    private static final ThLog gDebug = ThLog.createCommonLogger("BuiltInFingerprint");

    private FingerprintManagerCompat mFingerprintManager;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private Cipher mDefaultCipher;
    /**
     * Replaced on each successful setup in startIdentify and cleared by stopIdentify; stopIdentify
     * cancels only when it is non-null.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * Built on the first start and reused until stopIdentify clears it; it reads
     * mFingerprintListener at callback time, so it reports to whichever listener is current.
     */
    private FingerprintManagerCompat.AuthenticationCallback mAuthenticationCallback;
    /**
     * Set just before a cancel of our own, so the error callback that follows is ignored; it is
     * reset by that callback or by the next start.
     */
    private boolean mSelfCancelled = false;
    private FingerprintListener mFingerprintListener;

    public BuiltInFingerprint(Context context) {
        mFingerprintManager = FingerprintManagerCompat.from(context.getApplicationContext());
    }

    /**
     * Recreates the keystore handle, cipher and key generator on every call, then generates
     * DEFAULT_KEY; each failure is logged and returns false.
     */
    private boolean initFingerPrint() {
        gDebug.d("==> initFingerPrint");
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            gDebug.e("Failed to get an instance of KeyStore", e);
            return false;
        }

        try {
            mDefaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            gDebug.e("Failed to get an instance of Cipher", e);
            return false;
        }

        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            gDebug.e("Failed to get an instance of KeyGenerator", e);
            return false;
        }

        return createKey(DEFAULT_KEY);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean createKey(String keyName) {
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // Enrolling a new fingerprint permanently invalidates this key.
            builder.setInvalidatedByBiometricEnrollment(true);

            mKeyGenerator.init(builder.build());

            // The inner catch logs generation failures separately; failures from load or init fall
            // through to the outer catch.
            try {
                mKeyGenerator.generateKey();
            } catch (Exception e) {
                gDebug.e("Generate key exception", e);
                return false;
            }

            return true;
        } catch (Exception e) {
            gDebug.e(e);
            return false;
        }
    }

    @Override
    public boolean isFingerprintSupported(Context context) {
        try {
            // Any exception from the hardware query is treated as no support.
            return mFingerprintManager.isHardwareDetected();
        } catch (Exception e) {
            gDebug.e(e);
            return false;
        }
    }

    @Override
    public boolean hasRegisteredFingerprint(Context context) {
        // Unlike isFingerprintSupported, this lets exceptions from the manager reach the caller.
        return mFingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public boolean startIdentify(Context context, FingerprintListener listener) {
        // The listener is stored before the null check, so passing null also drops the previous
        // listener.
        mFingerprintListener = listener;
        if (mFingerprintListener == null) {
            gDebug.d("FingerprintListener is null");
            return false;
        }

        // Needs fingerprint hardware and a registered fingerprint
        if (!isFingerprintAuthAvailable()) {
            // Missing hardware or enrollment is reported to the listener as ERROR_OTHER, while the
            // later setup failures only return false without any listener call.
            mFingerprintListener.onError(FingerprintError.ERROR_OTHER);
            gDebug.d("Fingerprint is not available");
            return false;
        }

        if (!initFingerPrint()) {
            gDebug.d("Init failed.");
            return false;
        }

        mCancellationSignal = new CancellationSignal();
        // Cleared so that a leftover flag from an earlier stop cannot swallow a real error from
        // this run.
        mSelfCancelled = false;

        // Binds the cipher to DEFAULT_KEY in encrypt mode; if the key lookup or init throws,
        // startIdentify returns false.
        if (!initCipher(mDefaultCipher, DEFAULT_KEY)) {
            return false;
        }

        FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(mDefaultCipher);

        if (mAuthenticationCallback == null) {
            mAuthenticationCallback = new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    gDebug.e("Fingerprint onAuthenticationError, errMsgId: " + errMsgId + ", errString: " + errString);
                    if (mSelfCancelled) {
                        gDebug.d("Self cancel");
                        mSelfCancelled = false;
                        return;
                    }

                    if (mFingerprintListener != null) {
                        // Lockout maps to ERROR_FAILED_TOO_MANY_TIMES and every other code maps to
                        // ERROR_OTHER; this path never produces ERROR_FAILED_NOT_REGISTER.
                        if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                            mFingerprintListener.onError(FingerprintError.ERROR_FAILED_TOO_MANY_TIMES);
                        } else {
                            mFingerprintListener.onError(FingerprintError.ERROR_OTHER);
                        }
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    gDebug.e("Fingerprint onAuthenticationHelp, helpMsgId: " + helpMsgId + ", helpString: " + helpString);
                    if (mFingerprintListener != null) {
                        mFingerprintListener.onError(FingerprintError.ERROR_OTHER);
                    }
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    if (mFingerprintListener != null) {
                        mFingerprintListener.onAuthSuccess();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    // A finger that does not match does not end the request, so onAuthFailed can
                    // arrive several times before success or an error.
                    if (mFingerprintListener != null) {
                        mFingerprintListener.onAuthFailed();
                    }
                }
            };
        }

        try {
            // If starting authentication throws, the listener is not called and false is returned.
            mFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal, mAuthenticationCallback, null);
        } catch (Exception e) {
            gDebug.e("Fingerprint authenticate failed", e);
            return false;
        }
        return true;
    }

    private boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();

    }

    private boolean initCipher(Cipher cipher, String keyName) {
        // Returns false when initFingerPrint has not yet created the keystore and cipher.
        if (mKeyStore == null || cipher == null) {
            return false;
        }

        try {
            // The AndroidKeyStore must be loaded before getKey; load(null) needs no stream or
            // password.
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName,
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            gDebug.e("Failed to init Cipher", e);
            return false;
        }
    }

    @Override
    public void stopIdentify() {
        if (mCancellationSignal != null) {
            // The flag is set before cancel so that the resulting error callback is ignored.
            mSelfCancelled = true;
            try {
                mCancellationSignal.cancel();
            } catch (Exception e) {
                gDebug.e("Failed to cancel fingerprint", e);
            }

            mCancellationSignal = null;
        }

        // With the listener cleared, a late callback from the cancelled request calls no one, and
        // the next start builds a new callback.
        mAuthenticationCallback = null;
        mFingerprintListener = null;
    }
}
