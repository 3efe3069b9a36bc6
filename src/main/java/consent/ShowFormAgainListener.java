/*
 * Dismissal listener used to show the consent form again. It logs whether showing succeeded and
 * then caches the mapped consent status in th_ump_config on both outcomes, with no callback to
 * notify.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import app.logging.Logger2;

import com.velvotra.core.ump.UmpConsentStatus;

public final class ShowFormAgainListener implements ConsentForm.OnConsentFormDismissedListener {
    public final Activity activity;

    public ShowFormAgainListener(Activity context) {
        this.activity = context;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        Logger2 logger = UmpConsentManager.LOGGER;
        if (formError != null) {
            logger.error("Failed to show ump form, error: " + formError.getMessage() + ", code: " + formError.getErrorCode(), null);
        } else {
            logger.debug("Show ump form successfully");
        }
        // Caching runs on the error path too, so the stored name follows the current consent
        // information whatever happened; an unmapped status stores the name of the first
        // UmpConsentStatus constant.
        String statusKey = UmpConsentStatus.values()[UmpConsentManager.mapConsentStatus(this.activity) - 1].getName();
        logger.debug("Cache last consent status in showUmpFormAgain:" + statusKey);
        Context context = this.activity;
        SharedPreferences prefs = context.getSharedPreferences("th_ump_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putString("last_consent_status", statusKey);
            editor.apply();
        }
    }
}
