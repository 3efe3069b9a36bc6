/*
 * Translates platform fingerprint results into calls on a FingerprintResultListener held in the
 * host callback's FingerprintState. Each method casts the host to FingerprintAuthCallback, reads
 * state.listener and skips the report if that listener is null. Errors and help messages are
 * logged before anything else. A flag set when the app cancelled the scan itself suppresses
 * exactly one error report.
 */
package hardware.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import app.ui.listeners.FingerprintAuthCallback;
import app.ui.listeners.FingerprintResultListener;
import biometric.FingerprintState;

public final class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
    /**
     * Must really be a FingerprintAuthCallback; every callback casts it and would throw
     * ClassCastException otherwise.
     */
    public final FingerprintAuthHelper.AuthCallback host;

    public FingerprintCallback(FingerprintAuthHelper.AuthCallback authCallback) {
        this.host = authCallback;
    }

    @Override // android.hardware.fingerprint.FingerprintManager.AuthenticationCallback
    public final void onAuthenticationError(int i, CharSequence errString) {
        FingerprintResultListener authenticationCalback;
        FingerprintAuthCallback authCallback = (FingerprintAuthCallback) this.host;
        FingerprintState.logger.error("Fingerprint onAuthenticationError, errMsgId: " + i + ", errString: " + ((Object) errString), null);
        FingerprintState fingerprintState = authCallback.state;
        // A self-requested cancel still arrives here as an error; it is swallowed and the flag
        // cleared so the next real error is reported.
        if (fingerprintState.selfCancelled) {
            FingerprintState.logger.info("Self cancel");
            fingerprintState.selfCancelled = false;
        } else if ((authenticationCalback = fingerprintState.listener) != null) {
            // Platform error 7 is the lockout error and maps to listener code 1; every other error
            // id maps to code 3.
            if (i == 7) {
                authenticationCalback.onError(1);
            } else {
                authenticationCalback.onError(3);
            }
        }
    }

    @Override // android.hardware.fingerprint.FingerprintManager.AuthenticationCallback
    public final void onAuthenticationFailed() {
        FingerprintAuthCallback fingerprintAuthCallback = (FingerprintAuthCallback) this.host;
        FingerprintResultListener fingerprintCallback = fingerprintAuthCallback.state.listener;
        if (fingerprintCallback != null) {
            fingerprintCallback.onFailed();
        }
    }

    @Override // android.hardware.fingerprint.FingerprintManager.AuthenticationCallback
    public final void onAuthenticationHelp(int i, CharSequence helpString) {
        FingerprintResultListener authenticationCalback;
        FingerprintAuthCallback authCallback = (FingerprintAuthCallback) this.host;
        FingerprintState.logger.error("Fingerprint onAuthenticationHelp, helpMsgId: " + i + ", helpString: " + ((Object) helpString), null);
        FingerprintState fingerprintState = authCallback.state;
        if ((authenticationCalback = fingerprintState.listener) != null) {
            // Every help message, whatever its id, is reported with the same code 3 used for
            // non-lockout errors.
            authenticationCalback.onError(3);
        }
    }

    @Override // android.hardware.fingerprint.FingerprintManager.AuthenticationCallback
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
        if (cryptoObject != null) {
            if (cryptoObject.getCipher() != null) {
                cryptoObject.getCipher();
            } else if (cryptoObject.getSignature() != null) {
                cryptoObject.getSignature();
            } else if (cryptoObject.getMac() != null) {
                cryptoObject.getMac();
            }
        }
        // Success reaches the listener the same way whether or not a crypto object came back.
        FingerprintAuthCallback fingerprintAuthCallback = (FingerprintAuthCallback) this.host;
        FingerprintResultListener fingerprintCallback = fingerprintAuthCallback.state.listener;
        if (fingerprintCallback != null) {
            fingerprintCallback.onSucceeded();
        }
    }
}
