/*
 * Failure listener for a consent info update started by UmpConsentManager.requestUmp. It shares
 * the main-looper Handler and the RequestState with that request's timeout task. It first cancels
 * the pending timeout, then runs onError only if the timeout has not already fired and run the
 * same error callback itself.
 */
package consent;

import android.os.Handler;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.logging.Logger2;

public final class ConsentInfoFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final Handler handler;
    public final ConsentInformation consentInfo;
    public final UmpConsentManager.RequestState state;
    public final Runnable onError;

    public ConsentInfoFailureListener(Handler handler, ConsentInformation consentInformation, UmpConsentManager.RequestState requestState, Runnable runnable) {
        this.handler = handler;
        this.consentInfo = consentInformation;
        this.state = requestState;
        this.onError = runnable;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        // Passing null removes every pending callback and message on this handler; the only thing
        // requestUmp posts there is the ten-second timeout.
        this.handler.removeCallbacksAndMessages(null);
        Logger2 logger = UmpConsentManager.LOGGER;
        logger.error("Failed to requestConsentInfoUpdate, errorCode: " + formError.getErrorCode() + ", errorMsg: " + formError.getMessage() + ", " + UmpConsentManager.describe(this.consentInfo), null);
        if (!this.state.timedOut) {
            Runnable runnable = this.onError;
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        logger.debug("Already timeout, don't call onError callback");
    }
}
