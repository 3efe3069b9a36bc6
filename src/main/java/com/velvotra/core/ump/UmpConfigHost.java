/*
 * Keeps the last consent status by name, plus a flag for whether to reuse it, in the th_ump_config
 * preference store.
 */
package com.velvotra.core.ump;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class UmpConfigHost {

    private static final ConfigProxy gConfigProxy = PreferenceFactory.create("th_ump_config");

    private static final String FILE_NAME = "th_ump_config";

    private static final String KEY_USE_LAST_CONSENT_STATUS_ENABLED = "use_last_consent_status_enabled";
    private static final String KEY_LAST_CONSENT_STATUS = "last_consent_status";

    @NonNull
    public static UmpConsentStatus getLastConsentStatus(@NonNull Context context) {
        // A missing or empty stored name gives Unknown; any other name goes through parse, which
        // also turns unrecognised names into Unknown.
        String consentStatusName = gConfigProxy.getValue(context, KEY_LAST_CONSENT_STATUS, null);
        if (TextUtils.isEmpty(consentStatusName)) {
            return UmpConsentStatus.Unknown;
        }

        return UmpConsentStatus.parse(consentStatusName);
    }

    /**
     * Pass a value from UmpConsentStatus.getName so it reads back as the same constant, e.g.
     * "Obtained" returns Obtained.
     */
    public static void setLastConsentStatus(@NonNull Context context, String consentStatusName) {
        gConfigProxy.setValue(context, KEY_LAST_CONSENT_STATUS, consentStatusName);
    }

    public static boolean shouldUseLastConsentStatus(@NonNull Context context) {
        // Returns false when the flag was never set.
        return gConfigProxy.getValue(context, KEY_USE_LAST_CONSENT_STATUS_ENABLED, false);
    }

    public static void setUseLastConsentStatusEnabled(@NonNull Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_USE_LAST_CONSENT_STATUS_ENABLED, enabled);
    }
}
