/*
 * Keeps one lazily created instance whose untyped state field serves two roles. getInstance fills
 * it with a FingerprintState for the fingerprint methods, while the dc.n_2 methods a, b and c cast
 * it to an ArrayList. Each side casts state without checking, so a given instance fits only one
 * role. initFingerprint checks hardware and enrolment, creates a keystore-backed AES key,
 * initialises a cipher with it and starts authentication. cancelAuthentication stops that run and
 * clears the callbacks stored on the shared state.
 */
package app.media.helper;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.logging.Logger2;
import app.ui.listeners.FingerprintAuthCallback;
import hardware.fingerprint.FingerprintCallback;
import fingerprint.FingerprintState;

public final class FingerprintAuthenticator implements dc.n_2 {
    public static FingerprintAuthenticator instance;
    // Holds a FingerprintState or a list of entries, depending on which side of the class is used.
    public Object state;

    /**
     * Only the first caller's context matters; its application context is handed to the j4.b_2
     * helper kept in the state.
     */
    public static FingerprintAuthenticator getInstance(Context context) {
        if (instance == null) {
            synchronized (FingerprintAuthenticator.class) {
                if (instance == null) {
                    FingerprintAuthenticator auth = new FingerprintAuthenticator();
                    FingerprintState state = new FingerprintState();
                    state.cancelled = false;
                    Context appContext = context.getApplicationContext();
                    state.helper = new j4.b_2(appContext);
                    auth.state = state;
                    instance = auth;
                }
            }
        }
        return instance;
    }

    @Override
    public zb.a_2 a() {
        ArrayList methods = (ArrayList) state;
        // An empty list makes get(0) throw; the first element's c() decides between zb.k_2 and
        // zb.j_2.
        if (((kc.a_2) methods.get(0)).c()) {
            return new zb.k_2(methods);
        }
        return new zb.j_2(methods);
    }

    @Override
    public List b() {
        return (ArrayList) state;
    }

    @Override
    public boolean c() {
        ArrayList methods = (ArrayList) state;
        // The size check comes first, so an empty list returns false instead of throwing; two or
        // more elements also give false whatever they hold.
        return methods.size() == 1 && ((kc.a_2) methods.get(0)).c();
    }

    public boolean isHardwareAvailable() {
        FingerprintState fs = (FingerprintState) state;
        boolean available = false;
        try {
            FingerprintManager fm = j4.b_2.b(fs.helper.a);
            // Any exception while fetching or querying the manager is logged and read as no
            // hardware.
            if (fm != null && fm.isHardwareDetected()) {
                available = true;
            }
        } catch (Exception e) {
            FingerprintState.logger.error(null, e);
        }
        return available;
    }

    public boolean initFingerprint(FingerprintCallback callback) {
        FingerprintState fs = (FingerprintState) state;
        boolean result = true;
        // The callback is stored before the checks, so even the unavailable path reports through
        // it.
        fs.callback = callback;
        j4.b_2 helper = fs.helper;
        FingerprintManager fm = j4.b_2.b(helper.a);
        // The manager is fetched again before the enrolment check. With no hardware or no enrolled
        // fingerprint, the callback gets error code 3 and false is returned.
        if (fm == null || !fm.isHardwareDetected()
                || (fm = j4.b_2.b(helper.a)) == null || !fm.hasEnrolledFingerprints()) {
            fs.callback.onError(3);
            FingerprintState.logger.debug("Fingerprint is not available");
            return false;
        }
        Logger2 logger = FingerprintState.logger;
        logger.debug("==> initFingerPrint");
        String defaultKeyName = "default_key";
        String keyStoreName = "AndroidKeyStore";
        String keyAlgorithm = "AES";
        String cipherTransformation = "AES/CBC/PKCS7Padding";
        boolean keyGenerated = false;
        // The nesting gives each lookup its own log message; keyGenerated becomes true only when
        // every step through generateKey succeeds.
        try {
            fs.keyStore = KeyStore.getInstance(keyStoreName);
            try {
                fs.cipher = Cipher.getInstance(cipherTransformation);
                try {
                    fs.keyGenerator = KeyGenerator.getInstance(keyAlgorithm, keyStoreName);
                    try {
                        fs.keyStore.load(null);
                        // The key needs user authentication and is invalidated by a new biometric
                        // enrolment. Since it is generated on each call, the entry under
                        // default_key is replaced every time.
                        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(defaultKeyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setUserAuthenticationRequired(true)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
                        builder.setInvalidatedByBiometricEnrollment(true);
                        fs.keyGenerator.init(builder.build());
                        try {
                            fs.keyGenerator.generateKey();
                            keyGenerated = true;
                        } catch (Exception e) {
                            logger.error("Generate key exception", e);
                        }
                    } catch (Exception e) {
                        logger.error(null, e);
                    }
                } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                    logger.error("Failed to get an instance of KeyGenerator", e);
                }
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                logger.error("Failed to get an instance of Cipher", e);
            }
        } catch (KeyStoreException e) {
            logger.error("Failed to get an instance of KeyStore", e);
        }
        if (!keyGenerated) {
            logger.debug("Init failed.");
            return false;
        }
        // A fresh cancellation signal is made for each run, and cancelled is reset so a previous
        // cancel does not carry over.
        fs.cancellationSignal = new m4.d_2();
        fs.cancelled = false;
        Cipher cipher = fs.cipher;
        KeyStore keyStore = fs.keyStore;
        if (keyStore == null || cipher == null) {
            return false;
        }
        try {
            keyStore.load(null);
            SecretKey key = (SecretKey) fs.keyStore.getKey(defaultKeyName, null);
            // Failure to load the key or to init the cipher in encrypt mode ends the call with
            // false before authentication starts.
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            logger.error("Failed to init Cipher", e);
            result = false;
        }
        if (!result) return false;
        j4.b_2.b_3 holder = new j4.b_2.b_3(fs.cipher);
        // An existing auth callback is reused; cancelAuthentication sets it to null, so the next
        // run builds a new one.
        if (fs.authCallback == null) {
            fs.authCallback = new FingerprintAuthCallback(fs);
        }
        try {
            helper.a(holder, fs.cancellationSignal, fs.authCallback);
            return true;
        } catch (Exception e) {
            logger.error("Fingerprint authenticate failed", e);
            return false;
        }
    }

    public void cancelAuthentication() {
        FingerprintState fs = (FingerprintState) state;
        if (fs.cancellationSignal != null) {
            // cancelled is set before the signal is triggered, and the signal is dropped
            // afterwards even if cancelling threw.
            fs.cancelled = true;
            try {
                fs.cancellationSignal.a();
            } catch (Exception e) {
                FingerprintState.logger.error("Failed to cancel fingerprint", e);
            }
            fs.cancellationSignal = null;
        }
        // Both callbacks are cleared even when no run was in progress.
        fs.authCallback = null;
        fs.callback = null;
    }
}
