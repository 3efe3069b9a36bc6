/*
 * Dismissal listener for the consent form. It logs the outcome, caches the mapped consent status
 * in th_ump_config only on success, and then runs onFinished. Unlike ConsentFormCompleteListener,
 * it runs the completion step after the cache write, so the stored status is already updated when
 * onFinished executes.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import app.logging.Logger2;

import com.velvotra.core.ump.UmpConsentStatus;

public final class ConsentFormDismissCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final Activity activity;
    public final Runnable onFinished;

    public ConsentFormDismissCallback(Activity activity, Runnable onFinished) {
        this.activity = activity;
        this.onFinished = onFinished;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        Logger2 logger = UmpConsentManager.LOGGER;
        if (formError != null) {
            logger.error("Failed to loadAndShowConsentFormIfRequired. Error: ".concat(formError.getErrorCode() + ": " + formError.getMessage()), null);
        } else {
            logger.debug("LoadAndShowConsentFormIfRequired successfully");
            String statusKey = UmpConsentStatus.values()[UmpConsentManager.mapConsentStatus(this.activity) - 1].getName();
            logger.debug("Cache last consent status in loadAndShowConsentFormIfRequired:" + statusKey);
            Context context = this.activity;
            SharedPreferences prefs = context.getSharedPreferences("th_ump_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
            if (editor != null) {
                editor.putString("last_consent_status", statusKey);
                editor.apply();
            }
        }
        // Reached on both the error and the success path, so a caller waiting on onFinished is
        // released even if the form failed to load or show.
        this.onFinished.run();
    }
}
