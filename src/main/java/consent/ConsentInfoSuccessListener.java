/*
 * Success listener for a consent info update from requestUmp. It cancels the pending timeout on
 * the shared Handler, logs the consent state, caches the mapped status name under
 * last_consent_status, and runs the success callback unless the timeout already fired. The cache
 * is written even after a timeout, so a late answer still updates the status that
 * ConsentStatusCache returns on the next handleUmp call.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.android.ump.ConsentInformation;

import app.logging.Logger2;

import com.velvotra.core.ump.UmpConsentStatus;

public final class ConsentInfoSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final Handler handler;
    public final ConsentInformation consentInfo;
    public final Activity activity;
    public final UmpConsentManager.RequestState state;
    public final Runnable callback;

    public ConsentInfoSuccessListener(Handler handler, ConsentInformation consentInformation, Activity activity, UmpConsentManager.RequestState state, Runnable runnable) {
        this.handler = handler;
        this.consentInfo = consentInformation;
        this.activity = activity;
        this.state = state;
        this.callback = runnable;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        Handler handler = this.handler;
        ConsentInformation consentInformation = this.consentInfo;
        Context context = this.activity;
        UmpConsentManager.RequestState state = this.state;
        Runnable callback = this.callback;
        SharedPreferences.Editor editor = null;
        // Removing the timeout first keeps it from firing later and running the error callback
        // after this success.
        handler.removeCallbacksAndMessages(null);
        Logger2 logger = UmpConsentManager.LOGGER;
        logger.debug("RequestConsentInfoUpdate successfully, " + UmpConsentManager.describe(consentInformation));
        int statusCode = UmpConsentManager.mapConsentStatus(context);
        logger.debug("Cache last consent status in requestUmp: " + UmpConsentStatus.values()[statusCode - 1].getName());
        String statusKey = UmpConsentStatus.values()[statusCode - 1].getName();
        SharedPreferences prefs = context.getSharedPreferences("th_ump_config", Context.MODE_PRIVATE);
        if (prefs != null) {
            editor = prefs.edit();
        }
        if (editor != null) {
            editor.putString("last_consent_status", statusKey);
            editor.apply();
        }
        // Once the timeout has run the error callback, running the success callback as well would
        // notify the caller of both outcomes, so only a log line is written.
        if (!state.timedOut) {
            if (callback != null) {
                callback.run();
                return;
            }
            return;
        }
        logger.debug("Already timeout, don't call onSuccess callback");
    }
}
