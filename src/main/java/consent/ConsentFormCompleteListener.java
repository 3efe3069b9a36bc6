/*
 * Handles dismissal of the consent form by notifying a ConsentCompleteCallback. When there was no
 * error, it also caches the current consent status under last_consent_status in the th_ump_config
 * preferences. The code from UmpConsentManager.mapConsentStatus starts at 1, so one is subtracted
 * to index UmpConsentStatus.values(); code 4 picks the fourth constant.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import app.logging.Logger2;

import com.velvotra.core.ump.UmpConsentStatus;

public final class ConsentFormCompleteListener implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentCompleteCallback callback;
    public final Activity activity;

    public ConsentFormCompleteListener(Activity context, ConsentCompleteCallback consentCompleteCallback) {
        this.callback = consentCompleteCallback;
        this.activity = context;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        Logger2 logger = UmpConsentManager.LOGGER;
        if (formError == null) {
            // onComplete runs before the status is written, so code inside it that reads
            // last_consent_status may still see the earlier value.
            this.callback.onComplete();
            String statusKey = UmpConsentStatus.values()[UmpConsentManager.mapConsentStatus(this.activity) - 1].getName();
            logger.debug("Cache last consent status in loadAndShowConsentFormIfRequired:" + statusKey);
            Context context = this.activity;
            SharedPreferences prefs = context.getSharedPreferences("th_ump_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
            if (editor != null) {
                editor.putString("last_consent_status", statusKey);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the dismiss callback is not blocked on I/O.
                editor.apply();
                return;
            }
            return;
        }
        // On error the status is not cached, but onComplete is still called.
        logger.error("Failed to loadAndShowConsentFormIfRequired, errorCode: " + formError.getErrorCode() + ", errorMsg: " + formError.getMessage(), null);
        this.callback.onComplete();
    }
}
